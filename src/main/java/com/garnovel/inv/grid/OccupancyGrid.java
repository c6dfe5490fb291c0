/*
 * Stores, for each cell of a width by height grid, the AnchorInfo of the item covering it, or null
 * when the cell is free. The cells sit in a flat row-major array. occupyRect writes one shared
 * AnchorInfo into every cell of a rectangle. clearAnchor releases an item by scanning all cells
 * for its anchor index.
 */
package com.garnovel.inv.grid;

import java.util.Arrays;

public final class OccupancyGrid
{
    public final int width;
    public final int height;
    private final AnchorInfo[] cell;

    public OccupancyGrid(int width, int height)
    {
        this.width = width;
        this.height = height;
        this.cell = new AnchorInfo[width * height];
    }

    public void clearAll()
    {
        Arrays.fill(cell, null);
    }

    private int idx(int x, int y)
    {
        return x + y * width;
    }

    public boolean inBounds(int x, int y)
    {
        return x >= 0 && y >= 0 && x < width && y < height;
    }

    public AnchorInfo get(int x, int y)
    {
        // Neither get nor set checks bounds, so callers must test inBounds first.
        return cell[idx(x, y)];
    }

    public void set(int x, int y, AnchorInfo info)
    {
        cell[idx(x, y)] = info;
    }

    public void clearAnchor(int anchorInvIndex)
    {
        for(int i = 0; i < cell.length; i++)
        {
            AnchorInfo info = cell[i];
            if(info != null && info.anchorInvIndex() == anchorInvIndex) cell[i] = null;
        }
    }

    public boolean rectFitsAndIsEmpty(int x, int y, int w, int h)
    {
        // Testing the two corners covers the whole rectangle. For example, on width 9, x 8 with w
        // 2 puts the far corner at column 9, which fails.
        if(!inBounds(x, y) || !inBounds(x + w - 1, y + h - 1)) return false;
        for(int dy = 0; dy < h; dy++)
            for(int dx = 0; dx < w; dx++)
                if(get(x + dx, y + dy) != null) return false;
        return true;
    }

    public boolean rectFitsAndIsEmptyExceptAnchor(int x, int y, int w, int h, int exceptAnchorInvIndex)
    {
        if(!inBounds(x, y) || !inBounds(x + w - 1, y + h - 1)) return false;
        for(int dy = 0; dy < h; dy++)
        {
            for(int dx = 0; dx < w; dx++)
            {
                AnchorInfo a = get(x + dx, y + dy);
                if(a != null && a.anchorInvIndex() != exceptAnchorInvIndex) return false;
            }
        }
        return true;
    }

    public void occupyRect(int x, int y, int w, int h, int anchorInvIndex, Footprint fp)
    {
        // Does no fit or overlap check and overwrites any earlier owner, so callers run
        // rectFitsAndIsEmpty first.
        AnchorInfo info = new AnchorInfo(anchorInvIndex, fp);
        for(int dy = 0; dy < h; dy++)
            for(int dx = 0; dx < w; dx++)
                set(x + dx, y + dy, info);
    }
}
