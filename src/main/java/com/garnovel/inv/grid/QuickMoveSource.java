/*
 * Keeps per-thread state for one quick-move out of an inventory slot. begin records the inventory,
 * the index and a method_7972 prototype of the stack. reject adds each refused stack's method_7947
 * amount to a pending total, and end puts that total back into the source slot. begin, reject and
 * end must run on the same thread.
 */
package com.garnovel.inv.grid;

import net.minecraft.class_1263;
import net.minecraft.class_1799;

public final class QuickMoveSource
{
    private static final ThreadLocal<class_1263> INVENTORY = new ThreadLocal<>();
    private static final ThreadLocal<Integer> INDEX = new ThreadLocal<>();
    private static final ThreadLocal<class_1799> PROTOTYPE = new ThreadLocal<>();
    private static final ThreadLocal<Integer> PENDING = new ThreadLocal<>();

    private QuickMoveSource() {}

    public static void begin(class_1263 inv, int index, class_1799 stack)
    {
        if(inv == null || stack == null || stack.method_7960()) return;
        INVENTORY.set(inv);
        INDEX.set(index);
        PROTOTYPE.set(stack.method_7972());
        PENDING.set(0);
    }

    public static boolean reject(class_1799 stack)
    {
        class_1263 inv = INVENTORY.get();
        // Outside a begin/end pair this returns false and counts nothing.
        if(inv == null || stack == null || stack.method_7960()) return false;

        PENDING.set(PENDING.get() + stack.method_7947());
        return true;
    }

    public static void end()
    {
        class_1263 inv = INVENTORY.get();
        Integer index = INDEX.get();
        Integer pending = PENDING.get();
        class_1799 prototype = PROTOTYPE.get();

        // State is cleared before restoring, so it is gone even if the write back throws.
        INVENTORY.remove();
        INDEX.remove();
        PROTOTYPE.remove();
        PENDING.remove();

        if(inv == null || index == null || prototype == null || pending == null || pending <= 0) return;

        class_1799 current = inv.method_5438(index);
        // An emptied slot gets a fresh prototype set to the pending amount. Otherwise the amount
        // is added to the current stack.
        if(current == null || current.method_7960())
        {
            class_1799 restored = prototype.method_7972();
            restored.method_7939(pending);
            inv.method_5447(index, restored);
        }
        else
        {
            current.method_7939(current.method_7947() + pending);
            inv.method_5447(index, current);
        }
    }
}
