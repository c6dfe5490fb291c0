/*
 * Tracks which cells of the player's main inventory each stack's footprint covers, laid out as a 9
 * by 3 grid through PlayerInvGridMap. rebuildFromInventory recomputes the whole OccupancyGrid and
 * clears the dirty flag. markDirty and ensureFresh let callers put that rebuild off until the next
 * read. placeAtAnchor and clearAnchor change single items in place without touching the flag.
 * Indices outside the main range are their own anchor, never placeholders, and always placeable.
 */
package com.garnovel.inv.grid;

import net.minecraft.class_1661;
import net.minecraft.class_1799;

public final class GridState
{
    public final OccupancyGrid grid = new OccupancyGrid(PlayerInvGridMap.GRID_W, PlayerInvGridMap.GRID_H);
    /**
     * Starts true, so the first ensureFresh builds the grid.
     */
    private boolean dirty = true;

    public int anchorOfInvIndex(int invIndex)
    {
        if(!PlayerInvGridMap.isMain(invIndex)) return invIndex;
        int x = PlayerInvGridMap.toX(invIndex);
        int y = PlayerInvGridMap.toY(invIndex);
        AnchorInfo info = grid.get(x, y);
        // An empty main cell counts as its own anchor.
        return (info == null) ? invIndex : info.anchorInvIndex();
    }

    public boolean isPlaceholder(int invIndex)
    {
        int anchor = anchorOfInvIndex(invIndex);
        return PlayerInvGridMap.isMain(invIndex) && anchor != invIndex;
    }

    public Footprint footprintAtAnchor(int invIndex, Footprint fallback)
    {
        if(!PlayerInvGridMap.isMain(invIndex)) return fallback;
        AnchorInfo info = grid.get(PlayerInvGridMap.toX(invIndex), PlayerInvGridMap.toY(invIndex));
        // An anchor returns its recorded footprint. Any other index gets the fallback, clipped to
        // the grid by effectiveFootprint.
        return (info != null && info.anchorInvIndex() == invIndex) ? info.fp() : effectiveFootprint(invIndex, fallback);
    }

    public Footprint effectiveFootprint(int invIndex, Footprint fp)
    {
        if(fp == null || !PlayerInvGridMap.isMain(invIndex)) return fp;
        int x = PlayerInvGridMap.toX(invIndex);
        int y = PlayerInvGridMap.toY(invIndex);
        // A footprint that crosses the right or bottom edge shrinks to one cell. For example,
        // index 34 is x 7, y 2, so a 2x1 footprint fits but a 3x1 does not.
        if(x + fp.w() > PlayerInvGridMap.GRID_W || y + fp.h() > PlayerInvGridMap.GRID_H) return new Footprint(1, 1);
        return fp;
    }

    public void clearAnchor(int anchorInvIndex)
    {
        if(!PlayerInvGridMap.isMain(anchorInvIndex)) return;
        grid.clearAnchor(anchorInvIndex);
    }

    public void markDirty()
    {
        dirty = true;
    }

    public void ensureFresh(class_1661 inv)
    {
        if(dirty) rebuildFromInventory(inv);
    }

    public boolean canPlaceAtAnchor(int anchorInvIndex, Footprint fp)
    {
        if(!PlayerInvGridMap.isMain(anchorInvIndex)) return true;
        int x = PlayerInvGridMap.toX(anchorInvIndex);
        int y = PlayerInvGridMap.toY(anchorInvIndex);
        // Cells already owned by this same anchor count as free, so an item's current cells do not
        // block a new footprint at the same anchor.
        return grid.rectFitsAndIsEmptyExceptAnchor(x, y, fp.w(), fp.h(), anchorInvIndex);
    }

    public boolean canPlaceNewAtAnchor(int anchorInvIndex, Footprint fp)
    {
        if(!PlayerInvGridMap.isMain(anchorInvIndex)) return true;
        int x = PlayerInvGridMap.toX(anchorInvIndex);
        int y = PlayerInvGridMap.toY(anchorInvIndex);
        return grid.rectFitsAndIsEmpty(x, y, fp.w(), fp.h());
    }

    public boolean placeAtAnchor(int anchorInvIndex, class_1799 stack)
    {
        if(!PlayerInvGridMap.isMain(anchorInvIndex)) return true;
        // The anchor's old cells are released first. They stay released if the new footprint does
        // not fit and false is returned. A null or method_7960 stack just clears the anchor.
        clearAnchor(anchorInvIndex);
        if(stack == null || stack.method_7960()) return true;

        Footprint fp = StackFootprint.get(stack);
        int x = PlayerInvGridMap.toX(anchorInvIndex);
        int y = PlayerInvGridMap.toY(anchorInvIndex);
        if(!grid.rectFitsAndIsEmpty(x, y, fp.w(), fp.h())) return false;

        grid.occupyRect(x, y, fp.w(), fp.h(), anchorInvIndex, fp);
        return true;
    }

    public void clearAll()
    {
        grid.clearAll();
    }

    public void rebuildFromInventory(class_1661 inv)
    {
        grid.clearAll();

        // First pass places single-cell stacks, second pass the larger footprints.
        for(int pass = 0; pass < 2; pass++)
        {
            for(int invIndex = PlayerInvGridMap.MAIN_START; invIndex <= PlayerInvGridMap.MAIN_END; invIndex++)
            {
                class_1799 stack = inv.method_5438(invIndex);
                if(stack == null || stack.method_7960()) continue;

                Footprint fp = StackFootprint.get(stack);
                int x = PlayerInvGridMap.toX(invIndex);
                int y = PlayerInvGridMap.toY(invIndex);
                if(x + fp.w() > PlayerInvGridMap.GRID_W || y + fp.h() > PlayerInvGridMap.GRID_H) fp = new Footprint(1, 1);

                boolean single = fp.w() == 1 && fp.h() == 1;
                // Single-cell stacks claim their slots first, so a larger footprint can never
                // cover them.
                if((pass == 0) != single) continue;

                // A larger footprint that collides falls back to one cell at its own slot. If even
                // that cell is taken, the stack is left out of the grid.
                if(grid.rectFitsAndIsEmpty(x, y, fp.w(), fp.h())) grid.occupyRect(x, y, fp.w(), fp.h(), invIndex, fp);
                else if(grid.rectFitsAndIsEmpty(x, y, 1, 1)) grid.occupyRect(x, y, 1, 1, invIndex, new Footprint(1, 1));
            }
        }

        dirty = false;
    }
}
