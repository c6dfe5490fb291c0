/*
 * Registers an operator-only "savaruinv" command tree for inspecting and editing item footprint
 * rules, the extended storage size and the container white/blacklists while the game runs. Each
 * leaf handler reads its parsed arguments, calls one static method on RulesManager or
 * StorageConfig, and replies to the command source with a "[GarnovelInv]"-prefixed message. Query
 * commands only read state. Set and clear commands succeed or fail on the boolean the manager
 * returns. Handlers return 1 on success and 0 on failure, except storage status and rows, which
 * return the row count; none of the commands exist until register has been given the dispatcher.
 */
package com.garnovel.inv.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.garnovel.inv.config.RulesManager;
import com.garnovel.inv.config.StorageConfig;
import com.garnovel.inv.grid.ContainerGridManager;
import com.garnovel.inv.grid.Footprint;
import com.garnovel.inv.grid.PlayerInvGridMap;
import com.garnovel.inv.grid.StackFootprint;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Holds no state of its own; every setting read or changed here lives in the static state of
 * RulesManager and StorageConfig.
 */
public final class GarnovelInvCommands {
  /**
   * Only static members are used, so the private constructor keeps the class from being
   * instantiated.
   */
  private GarnovelInvCommands() {}

  /**
   * Builds the whole tree in one register call, and the permission check on the root node covers
   * every subcommand beneath it. Literal nodes pick the branch and argument nodes are parsed by
   * brigadier before executes runs, so a value outside an IntegerArgumentType range is rejected
   * with a syntax error and the handler never sees it.
   */
  public static void register(CommandDispatcher<class_2168> dispatcher) {
    dispatcher.register(
        class_2170.method_9247("savaruinv")
        .requires(src -> src.method_9259(2)) // OP level 2+

          .then(class_2170.method_9247("reload")
            .executes(ctx -> {
              // Any exception from reloading is turned into an error reply instead of propagating;
              // an exception with no message makes the reply end in "null". The success reply is
              // sent only after reload returned without throwing.
              try {
                RulesManager.reload();
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("[GarnovelInv] Reloaded rules.json"), false);
                return 1;
              } catch (Exception e) {
                ctx.getSource().method_9213(
                    class_2561.method_43470("[GarnovelInv] Reload failed: " + e.getMessage()));
                return 0;
              }
            })
          )

          .then(class_2170.method_9247("list")
            .executes(ctx -> {
              // An empty list gets its own reply and still counts as success; otherwise a header
              // with the count comes first, then one indented line per rule, e.g. three rules give
              // "Overrides (3):" followed by three lines.
              List<String> lines = RulesManager.listRules();
              if (lines.isEmpty()) {
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("[GarnovelInv] No overrides. (rules.json empty)"), false);
                return 1;
              }
              ctx.getSource().method_9226(
                  () -> class_2561.method_43470("[GarnovelInv] Overrides (" + lines.size() + "):"), false);
              for (String s : lines) {
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("  " + s), false);
              }
              return 1;
            })
          )

          .then(class_2170.method_9247("storage")
            .then(class_2170.method_9247("status")
              .executes(ctx -> {
                // Returns the configured row count instead of 1, so the numeric command result
                // carries the row count even while extended storage is disabled.
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("[GarnovelInv] Extended storage: "
                        + (StorageConfig.extendedEnabled() ? "enabled" : "disabled")
                        + ", 9x"
                        + StorageConfig.rows()),
                    false);
                return StorageConfig.rows();
              })
            )
            .then(class_2170.method_9247("on")
              .executes(ctx -> {
                // The storage on, off and rows replies pass true as the second feedback argument,
                // where every other reply in this tree passes false. The new value is stored at
                // once, but the message asks the user to reopen the inventory before it shows.
                StorageConfig.setExtendedEnabled(true);
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("[GarnovelInv] Extended storage enabled. Reopen inventory to apply."),
                    true);
                return 1;
              })
            )
            .then(class_2170.method_9247("off")
              .executes(ctx -> {
                StorageConfig.setExtendedEnabled(false);
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("[GarnovelInv] Extended storage disabled. Vanilla inventory will be used."),
                    true);
                return 1;
              })
            )
            .then(class_2170.method_9247("rows")
              .then(class_2170.method_9244("rows", IntegerArgumentType.integer(1, StorageConfig.MAX_ROWS))
                .executes(ctx -> {
                  // The argument type limits rows to 1..StorageConfig.MAX_ROWS, so setRows only
                  // receives values in that range; the command result is the row count, e.g. 6 for
                  // "storage rows 6".
                  int rows = IntegerArgumentType.getInteger(ctx, "rows");
                  StorageConfig.setRows(rows);
                  ctx.getSource().method_9226(
                      () -> class_2561.method_43470("[GarnovelInv] Extended storage set to 9x" + rows + ". Reopen the screen to apply."),
                      true);
                  return rows;
                })
              )
            )
          )

          .then(class_2170.method_9247("containers")
            .then(class_2170.method_9247("status")
              .executes(ctx -> sendContainerStatus(ctx.getSource()))
            )
            .then(class_2170.method_9247("on")
              .executes(ctx -> setContainersEnabled(ctx.getSource(), true))
            )
            .then(class_2170.method_9247("off")
              .executes(ctx -> setContainersEnabled(ctx.getSource(), false))
            )
            .then(class_2170.method_9247("whitelist")
              .then(class_2170.method_9247("add")
                .then(class_2170.method_9244("class", StringArgumentType.greedyString())
                  .executes(ctx -> mutateContainerList(ctx.getSource(), true, true, StringArgumentType.getString(ctx, "class")))
                )
              )
              .then(class_2170.method_9247("remove")
                .then(class_2170.method_9244("class", StringArgumentType.greedyString())
                  .executes(ctx -> mutateContainerList(ctx.getSource(), true, false, StringArgumentType.getString(ctx, "class")))
                )
              )
              .then(class_2170.method_9247("clear")
                .executes(ctx -> clearContainerList(ctx.getSource(), true))
              )
              .then(class_2170.method_9247("current")
                .executes(ctx -> addCurrentContainerClasses(ctx.getSource(), true))
              )
            )
            .then(class_2170.method_9247("blacklist")
              .then(class_2170.method_9247("add")
                .then(class_2170.method_9244("class", StringArgumentType.greedyString())
                  .executes(ctx -> mutateContainerList(ctx.getSource(), false, true, StringArgumentType.getString(ctx, "class")))
                )
              )
              .then(class_2170.method_9247("remove")
                .then(class_2170.method_9244("class", StringArgumentType.greedyString())
                  .executes(ctx -> mutateContainerList(ctx.getSource(), false, false, StringArgumentType.getString(ctx, "class")))
                )
              )
              .then(class_2170.method_9247("clear")
                .executes(ctx -> clearContainerList(ctx.getSource(), false))
              )
              .then(class_2170.method_9247("current")
                .executes(ctx -> addCurrentContainerClasses(ctx.getSource(), false))
              )
            )
          )

          .then(class_2170.method_9247("get")
            .then(class_2170.method_9247("hand")
              .executes(ctx -> {
                // Reports the rule key that describeStackRule gives for the main-hand stack
                // together with the size StackFootprint computes for it. Unlike size hand and
                // clear hand, an empty hand is not rejected here; the stack goes to both calls as
                // it is.
                class_1657 p = ctx.getSource().method_9207();
                class_1799 stack = p.method_6047();
                Footprint fp = StackFootprint.get(stack);
                ctx.getSource().method_9226(
                    () -> class_2561.method_43470("[GarnovelInv] hand=" + RulesManager.describeStackRule(stack) +
                        " size=" + fp.w() + "x" + fp.h()),
                    false);
                return 1;
              })
            )
            .then(class_2170.method_9247("item")
              .then(class_2170.method_9244("id", StringArgumentType.string())
                .executes(ctx -> {
                  // string() accepts one unquoted word or a quoted string, and brigadier's
                  // unquoted words do not allow ':', so a namespaced id such as minecraft:stone
                  // has to be typed in quotes. A null parse result means the text is not a valid
                  // identifier, and the command fails with 0.
                  String s = StringArgumentType.getString(ctx, "id");
                  class_2960 id = class_2960.method_12829(s);
                  if (id == null) {
                    ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] Invalid id: " + s));
                    return 0;
                  }
                  Footprint fp = RulesManager.getFootprintByItemId(id);
                  ctx.getSource().method_9226(
                      () -> class_2561.method_43470("[GarnovelInv] item=" + id + " size=" + fp.w() + "x" + fp.h()),
                      false);
                  return 1;
                })
              )
            )
            .then(class_2170.method_9247("tag")
              .then(class_2170.method_9244("tag", StringArgumentType.string())
                .executes(ctx -> {
                  // The tag is normalized before the lookup, so "#minecraft:logs" and
                  // "minecraft:logs" query the same rule; the reply adds the "#" back only for
                  // display.
                  String s = StringArgumentType.getString(ctx, "tag");
                  String norm = normalizeTag(s);
                  if (norm == null) {
                    ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] Invalid tag: " + s));
                    return 0;
                  }
                  Footprint fp = RulesManager.getFootprintByTagString(norm);
                  ctx.getSource().method_9226(
                      () -> class_2561.method_43470("[GarnovelInv] tag=#" + norm + " size=" + fp.w() + "x" + fp.h()),
                      false);
                  return 1;
                })
              )
            )
          )

          .then(class_2170.method_9247("size")
            .then(class_2170.method_9247("hand")
              .then(class_2170.method_9244("w", IntegerArgumentType.integer(1, PlayerInvGridMap.GRID_W))
                .then(class_2170.method_9244("h", IntegerArgumentType.integer(1, PlayerInvGridMap.GRID_H))
                  .executes(ctx -> {
                    // Needs a non-empty main-hand stack, because idOf gives null for an empty one.
                    // The w and h values already lie within 1..GRID_W and 1..GRID_H because of
                    // their argument types.
                    class_1657 p = ctx.getSource().method_9207();
                    class_1799 stack = p.method_6047();
                    class_2960 id = idOf(stack);
                    if (id == null) {
                      ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] No item in hand."));
                      return 0;
                    }
                    int w = IntegerArgumentType.getInteger(ctx, "w");
                    int h = IntegerArgumentType.getInteger(ctx, "h");
                    // The rule key is described before setStackRule runs, so the reply names the
                    // key as it resolved for the stack before the write.
                    String ruleKey = RulesManager.describeStackRule(stack);
                    if (RulesManager.setStackRule(stack, w, h)) {
                      ctx.getSource().method_9226(
                          () -> class_2561.method_43470("[GarnovelInv] Set " + ruleKey + " => " + w + "x" + h),
                          false);
                      return 1;
                    }
                    ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] Failed to set rule."));
                    return 0;
                  })
                )
              )
            )
            .then(class_2170.method_9247("item")
              .then(class_2170.method_9244("id", StringArgumentType.string())
                .then(class_2170.method_9244("w", IntegerArgumentType.integer(1, PlayerInvGridMap.GRID_W))
                  .then(class_2170.method_9244("h", IntegerArgumentType.integer(1, PlayerInvGridMap.GRID_H))
                    .executes(ctx -> {
                      String idStr = StringArgumentType.getString(ctx, "id");
                      // The id goes to setItemRule exactly as parsed, and only the boolean it
                      // returns decides success; a false result gives a generic failure message
                      // with no further detail.
                      class_2960 id = class_2960.method_12829(idStr);
                      if (id == null) {
                        ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] Invalid id: " + idStr));
                        return 0;
                      }
                      int w = IntegerArgumentType.getInteger(ctx, "w");
                      int h = IntegerArgumentType.getInteger(ctx, "h");
                      if (RulesManager.setItemRule(id, w, h)) {
                        ctx.getSource().method_9226(
                            () -> class_2561.method_43470("[GarnovelInv] Set " + id + " => " + w + "x" + h),
                            false);
                        return 1;
                      }
                      ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] Failed to set rule."));
                      return 0;
                    })
                  )
                )
              )
            )
            .then(class_2170.method_9247("tag")
              .then(class_2170.method_9244("tag", StringArgumentType.string())
                .then(class_2170.method_9244("w", IntegerArgumentType.integer(1, PlayerInvGridMap.GRID_W))
                  .then(class_2170.method_9244("h", IntegerArgumentType.integer(1, PlayerInvGridMap.GRID_H))
                    .executes(ctx -> {
                      String tagStr = StringArgumentType.getString(ctx, "tag");
                      // Stores the rule under the normalized form, without the "#". A bare path
                      // gets the identifier parser's default namespace, so "#logs" and
                      // "minecraft:logs" write the same key.
                      String norm = normalizeTag(tagStr);
                      if (norm == null) {
                        ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] Invalid tag: " + tagStr));
                        return 0;
                      }
                      int w = IntegerArgumentType.getInteger(ctx, "w");
                      int h = IntegerArgumentType.getInteger(ctx, "h");
                      if (RulesManager.setTagRule(norm, w, h)) {
                        ctx.getSource().method_9226(
                            () -> class_2561.method_43470("[GarnovelInv] Set #" + norm + " => " + w + "x" + h),
                            false);
                        return 1;
                      }
                      ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] Failed to set rule."));
                      return 0;
                    })
                  )
                )
              )
            )
          )

          .then(class_2170.method_9247("clear")
            .then(class_2170.method_9247("hand")
              .executes(ctx -> {
                class_1657 p = ctx.getSource().method_9207();
                class_1799 stack = p.method_6047();
                // Uses the same empty-hand check and stack-based key as size hand, so this clears
                // the rule that command wrote for the held item. A false from clearStackRule is
                // reported as "Nothing to clear." and returns 0.
                class_2960 id = idOf(stack);
                if (id == null) {
                  ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] No item in hand."));
                  return 0;
                }
                String ruleKey = RulesManager.describeStackRule(stack);
                if (RulesManager.clearStackRule(stack)) {
                  ctx.getSource().method_9226(() -> class_2561.method_43470("[GarnovelInv] Cleared " + ruleKey), false);
                  return 1;
                }
                ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] Nothing to clear."));
                return 0;
              })
            )
            .then(class_2170.method_9247("item")
              .then(class_2170.method_9244("id", StringArgumentType.string())
                .executes(ctx -> {
                  String idStr = StringArgumentType.getString(ctx, "id");
                  // Parses the id the same way as size item, so the key removed matches the one
                  // that command stored for the same text.
                  class_2960 id = class_2960.method_12829(idStr);
                  if (id == null) {
                    ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] Invalid id: " + idStr));
                    return 0;
                  }
                  if (RulesManager.clearItemRule(id)) {
                    ctx.getSource().method_9226(() -> class_2561.method_43470("[GarnovelInv] Cleared " + id), false);
                    return 1;
                  }
                  ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] Nothing to clear."));
                  return 0;
                })
              )
            )
            .then(class_2170.method_9247("tag")
              .then(class_2170.method_9244("tag", StringArgumentType.string())
                .executes(ctx -> {
                  String tagStr = StringArgumentType.getString(ctx, "tag");
                  // The tag must be normalized exactly as size tag does it, or the key would not
                  // match the stored one; a false result means the manager had nothing to remove.
                  String norm = normalizeTag(tagStr);
                  if (norm == null) {
                    ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] Invalid tag: " + tagStr));
                    return 0;
                  }
                  if (RulesManager.clearTagRule(norm)) {
                    ctx.getSource().method_9226(() -> class_2561.method_43470("[GarnovelInv] Cleared #" + norm), false);
                    return 1;
                  }
                  ctx.getSource().method_9213(class_2561.method_43470("[GarnovelInv] Nothing to clear."));
                  return 0;
                })
              )
            )
          )
    );
  }

  /**
   * Reads the enabled flag and both lists once, then sends each as its own line. An empty list is
   * shown as "[]" and a non-empty one in List.toString form, e.g. "[a.B, c.D]".
   */
  private static int sendContainerStatus(class_2168 src) {
    boolean enabled = RulesManager.containersEnabled();
    List<String> whitelist = RulesManager.containerWhitelist();
    List<String> blacklist = RulesManager.containerBlacklist();
    src.method_9226(() -> class_2561.method_43470("[GarnovelInv] containers=" + (enabled ? "on" : "off")), false);
    src.method_9226(() -> class_2561.method_43470("[GarnovelInv] whitelist=" + (whitelist.isEmpty() ? "[]" : whitelist.toString())), false);
    src.method_9226(() -> class_2561.method_43470("[GarnovelInv] blacklist=" + (blacklist.isEmpty() ? "[]" : blacklist.toString())), false);
    return 1;
  }

  /**
   * The manager's boolean alone decides the reply; a false result gives the error message and a
   * command result of 0.
   */
  private static int setContainersEnabled(class_2168 src, boolean enabled) {
    if (RulesManager.setContainersEnabled(enabled)) {
      src.method_9226(() -> class_2561.method_43470("[GarnovelInv] Container footprints " + (enabled ? "enabled" : "disabled")), false);
      return 1;
    }
    src.method_9213(class_2561.method_43470("[GarnovelInv] Failed to update container setting."));
    return 0;
  }

  /**
   * Serves add and remove for both lists: whitelist picks the list and add picks the operation,
   * which selects one of four RulesManager calls. The class argument is a greedy string, so it
   * holds the rest of the input, spaces included. The reply shows it trimmed, while RulesManager
   * receives the string as typed. A false result is reported as unchanged and returns 0.
   */
  private static int mutateContainerList(class_2168 src, boolean whitelist, boolean add, String className) {
    boolean changed = whitelist
        ? (add ? RulesManager.addContainerWhitelist(className) : RulesManager.removeContainerWhitelist(className))
        : (add ? RulesManager.addContainerBlacklist(className) : RulesManager.removeContainerBlacklist(className));
    String listName = whitelist ? "whitelist" : "blacklist";
    if (changed) {
      src.method_9226(() -> class_2561.method_43470("[GarnovelInv] Container " + listName + " updated: " + className.trim()), false);
      return 1;
    }
    src.method_9213(class_2561.method_43470("[GarnovelInv] Container " + listName + " unchanged."));
    return 0;
  }

  /**
   * A false result from the clear call is reported as the list already being empty, and the
   * command returns 0.
   */
  private static int clearContainerList(class_2168 src, boolean whitelist) {
    boolean changed = whitelist
        ? RulesManager.clearContainerWhitelist()
        : RulesManager.clearContainerBlacklist();
    String listName = whitelist ? "whitelist" : "blacklist";
    if (changed) {
      src.method_9226(() -> class_2561.method_43470("[GarnovelInv] Container " + listName + " cleared."), false);
      return 1;
    }
    src.method_9213(class_2561.method_43470("[GarnovelInv] Container " + listName + " is already empty."));
    return 0;
  }

  /**
   * Adds every chest-like container class behind the player's open screen to the chosen list,
   * counting only the additions the manager reports as changes. The reply shows additions over
   * candidates, e.g. two classes with one already listed gives "1/2", and then lists every
   * candidate name. Returns 1 if at least one class was added and 0 otherwise, including when
   * nothing chest-like is open.
   */
  private static int addCurrentContainerClasses(class_2168 src, boolean whitelist) {
    // The player may be null here, for example for a non-player source; currentContainerClasses
    // then returns an empty set, which leads to the "no container open" error instead of an
    // exception.
    class_1657 player = src.method_44023();
    Set<String> classes = currentContainerClasses(player);
    if (classes.isEmpty()) {
      src.method_9213(class_2561.method_43470("[GarnovelInv] No chest-like container is currently open."));
      return 0;
    }

    int changed = 0;
    for (String className : classes) {
      boolean didChange = whitelist
          ? RulesManager.addContainerWhitelist(className)
          : RulesManager.addContainerBlacklist(className);
      if (didChange) changed++;
    }

    String listName = whitelist ? "whitelist" : "blacklist";
    // The counter is copied into a final local because the reply lambda can only capture
    // effectively final variables.
    int finalChanged = changed;
    src.method_9226(() -> class_2561.method_43470("[GarnovelInv] Added current container classes to " + listName + ": " + finalChanged + "/" + classes.size()), false);
    for (String className : classes) {
      src.method_9226(() -> class_2561.method_43470("  " + className), false);
    }
    return changed > 0 ? 1 : 0;
  }

  /**
   * Walks every slot of the player's open menu and records the runtime class name of the inventory
   * behind it. Slots whose inventory is a class_1661, and inventories that
   * ContainerGridManager.isChestLike rejects, are skipped. The LinkedHashSet drops duplicates
   * while keeping the order in which slots first show each class, so 27 slots backed by one
   * inventory object yield one name.
   */
  private static Set<String> currentContainerClasses(class_1657 player) {
    Set<String> out = new LinkedHashSet<>();
    // A null player or no open menu gives an empty set, which callers treat as no container open.
    if (player == null || player.field_7512 == null) {
      return out;
    }
    for (class_1735 slot : player.field_7512.field_7761) {
      if (slot.field_7871 instanceof class_1661 || !ContainerGridManager.isChestLike(slot.field_7871)) {
        continue;
      }
      out.add(slot.field_7871.getClass().getName());
    }
    return out;
  }

  /**
   * Returns null for a null or empty stack, otherwise the held item's id from the
   * class_7923.field_41178 registry; the size hand and clear hand commands turn null into "No item
   * in hand."
   */
  private static class_2960 idOf(class_1799 stack) {
    return (stack == null || stack.method_7960()) ? null : class_7923.field_41178.method_10221(stack.method_7909());
  }

  /**
   * Trims the text, removes one leading "#" and reparses the rest as an identifier, so different
   * spellings map to one key: " #minecraft:logs " becomes "minecraft:logs". Returns null when the
   * rest is not a valid identifier, which callers report as an invalid tag. Only one "#" is
   * removed, so "##x" leaves "#x", which does not parse.
   */
  private static String normalizeTag(String s) {
    if (s == null) return null;
    String t = s.trim();
    if (t.startsWith("#")) t = t.substring(1);
    class_2960 id = class_2960.method_12829(t);
    return id == null ? null : id.toString();
  }
}
