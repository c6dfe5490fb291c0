/*
 * Derives a stack's grid footprint from RulesManager and applies a per-stack rotation flag. The
 * flag is stored as a boolean under ROTATED_KEY in the stack's class_9334.field_49628 data. A
 * rotated non-square footprint has its width and height exchanged, while square footprints ignore
 * the flag. toggleRotation flips the flag, and next previews the footprint that the flip would
 * give.
 */
package com.garnovel.inv.grid;

import com.garnovel.inv.config.RulesManager;

import net.minecraft.class_1799;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class StackFootprint
{
    private static final String ROTATED_KEY = "garnovel_inv_rotated";

    private StackFootprint() {}

    public static Footprint get(class_1799 stack)
    {
        Footprint fp = RulesManager.getFootprint(stack);
        return applyRotation(stack, fp);
    }

    public static Footprint next(class_1799 stack)
    {
        Footprint fp = RulesManager.getFootprint(stack);
        if(fp.w() == fp.h()) return fp; // square items don't toggle
        // With a 1x3 rule, an unrotated stack previews 3x1 and a rotated one previews 1x3.
        return isRotated(stack) ? fp : fp.swapped();
    }

    public static boolean canRotate(class_1799 stack)
    {
        if(stack == null || stack.method_7960()) return false;
        Footprint fp = RulesManager.getFootprint(stack);
        return fp.w() != fp.h(); // only non-square footprints can rotate
    }

    public static boolean toggleRotation(class_1799 stack)
    {
        // Returns false and writes nothing for null, method_7960 or square stacks.
        if(!canRotate(stack)) return false;
        setRotated(stack, !isRotated(stack));
        return true;
    }

    public static boolean isRotated(class_1799 stack)
    {
        if(stack == null || stack.method_7960()) return false;

        class_9279 data = stack.method_57824(class_9334.field_49628);
        return data != null && data.method_57461().method_10577(ROTATED_KEY);
    }

    private static Footprint applyRotation(class_1799 stack, Footprint fp)
    {
        if(fp == null || fp.w() == fp.h()) return fp;
        return isRotated(stack) ? fp.swapped() : fp;
    }

    private static void setRotated(class_1799 stack, boolean rotated)
    {
        if(stack == null || stack.method_7960()) return;

        class_9279.method_57452(class_9334.field_49628, stack, nbt -> {
            // Unrotating removes the key rather than storing false.
            if(rotated) nbt.method_10556(ROTATED_KEY, true);
            else nbt.method_10551(ROTATED_KEY);
        });
    }
}
