/*
 * Holds the occupancy of a container laid out as width by height cells in row-major order, where
 * index = x + y * width, along with a per-cell blocked mask. ContainerGridManager clears and
 * refills the mask on every lookup, while occupancy changes only when rebuildFromInventory runs,
 * since there is no dirty tracking here. Placement checks test the mask before occupancy, so
 * blocked cells are never covered. Indices outside the grid act as their own anchor and are always
 * placeable.
 */
package com.garnovel.inv.grid;

import java.util.Arrays;

import net.minecraft.class_1263;
import net.minecraft.class_1799;

public final class InventoryGridState
{
    private final int width;
    private final int height;
    private final OccupancyGrid grid;
    private final boolean[] blocked;

    /**
     * Dimensions below 1 become 1, so the grid and mask always have at least one cell.
     */
    public InventoryGridState(int width, int height)
    {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.grid = new OccupancyGrid(this.width, this.height);
        this.blocked = new boolean[this.width * this.height];
    }

    public int width()
    {
        return width;
    }

    public int height()
    {
        return height;
    }

    public int anchorOfIndex(int index)
    {
        if(!isGridIndex(index)) return index;
        AnchorInfo info = grid.get(toX(index), toY(index));
        return (info == null) ? index : info.anchorInvIndex();
    }

    public boolean isPlaceholder(int index)
    {
        int anchor = anchorOfIndex(index);
        return isGridIndex(index) && anchor != index;
    }

    public Footprint footprintAtAnchor(int index, Footprint fallback)
    {
        if(!isGridIndex(index)) return fallback;
        AnchorInfo info = grid.get(toX(index), toY(index));
        return (info != null && info.anchorInvIndex() == index) ? info.fp() : effectiveFootprint(index, fallback);
    }

    public void clearBlocked()
    {
        Arrays.fill(blocked, false);
    }

    public void setBlocked(int index, boolean value)
    {
        // Indices outside the grid are ignored.
        if(isGridIndex(index)) blocked[index] = value;
    }

    public boolean isBlocked(int index)
    {
        return isGridIndex(index) && blocked[index];
    }

    public boolean canPlaceAtIndex(int index, Footprint fp)
    {
        if(!isGridIndex(index)) return true;
        if(!rectIsUnblocked(toX(index), toY(index), fp.w(), fp.h())) return false;
        return grid.rectFitsAndIsEmptyExceptAnchor(toX(index), toY(index), fp.w(), fp.h(), index);
    }

    public boolean canPlaceNewAtIndex(int index, Footprint fp)
    {
        if(!isGridIndex(index)) return true;
        if(!rectIsUnblocked(toX(index), toY(index), fp.w(), fp.h())) return false;
        return grid.rectFitsAndIsEmpty(toX(index), toY(index), fp.w(), fp.h());
    }

    public Footprint effectiveFootprint(int index, Footprint fp)
    {
        if(fp == null || !isGridIndex(index)) return fp;
        int x = toX(index);
        int y = toY(index);
        // A footprint that is out of bounds or touches any blocked cell shrinks to one cell. For
        // example, with width 9, index 17 is x 8, y 1, so a 2x2 footprint would need column 9 and
        // becomes 1x1.
        if(x + fp.w() > width || y + fp.h() > height) return new Footprint(1, 1);
        if(!rectIsUnblocked(x, y, fp.w(), fp.h())) return new Footprint(1, 1);
        return fp;
    }

    public void rebuildFromInventory(class_1263 inv)
    {
        grid.clearAll();
        if(inv == null) return;

        // Inventory slots past the grid area are never recorded, and a grid larger than the
        // inventory leaves its extra cells empty.
        int limit = Math.min(inv.method_5439(), width * height);

        // First pass places single-cell stacks, second pass the larger footprints.
        for(int pass = 0; pass < 2; pass++)
        {
            for(int index = 0; index < limit; index++)
            {
                class_1799 stack = inv.method_5438(index);
                if(stack == null || stack.method_7960()) continue;

                Footprint fp = StackFootprint.get(stack);
                int x = toX(index);
                int y = toY(index);
                // Clipping happens before the pass split, so a clipped stack is placed in the
                // first pass as a single cell.
                fp = effectiveFootprint(index, fp);

                boolean single = fp.w() == 1 && fp.h() == 1;
                if((pass == 0) != single) continue;

                if(grid.rectFitsAndIsEmpty(x, y, fp.w(), fp.h()) && rectIsUnblocked(x, y, fp.w(), fp.h()))
                    grid.occupyRect(x, y, fp.w(), fp.h(), index, fp);
                else if(!isBlocked(index) && grid.rectFitsAndIsEmpty(x, y, 1, 1))
                    grid.occupyRect(x, y, 1, 1, index, new Footprint(1, 1));
            }
        }
    }

    private boolean isGridIndex(int index)
    {
        return index >= 0 && index < width * height;
    }

    private boolean rectIsUnblocked(int x, int y, int w, int h)
    {
        // Both corners are checked against bounds before the scan, so a rectangle that spills past
        // an edge counts as blocked.
        if(!grid.inBounds(x, y) || !grid.inBounds(x + w - 1, y + h - 1)) return false;
        for(int dy = 0; dy < h; dy++)
        {
            for(int dx = 0; dx < w; dx++)
                if(isBlocked((x + dx) + (y + dy) * width))
                    return false;
        }
        return true;
    }

    private int toX(int index)
    {
        return index % width;
    }

    private int toY(int index)
    {
        return index / width;
    }
}
