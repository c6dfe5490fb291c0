/*
 * Width and height in grid cells, each raised to at least 1; swapped exchanges them.
 */
package com.garnovel.inv.grid;

/** Item footprint in grid cells. */
public record Footprint(int w, int h)
{
    public Footprint
    {
        w = Math.max(1, w);
        h = Math.max(1, h);
    }

    public Footprint swapped()
    {
        return new Footprint(h, w);
    }
}
