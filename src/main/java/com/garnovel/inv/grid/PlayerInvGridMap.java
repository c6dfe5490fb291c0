/*
 * Converts between main-inventory indices and grid coordinates by row-major arithmetic. For
 * example, index 30 gives x 3, y 2, and toInvIndex(3, 2) gives 30.
 */
package com.garnovel.inv.grid;

/** Maps inventory indices in 9..35 to a 9x3 grid. */
public final class PlayerInvGridMap
{
    public static final int GRID_W = 9;
    public static final int GRID_H = 3;
    public static final int MAIN_START = 9;
    public static final int MAIN_END = 35;

    private PlayerInvGridMap() {}

    public static boolean isMain(int invIndex)
    {
        return invIndex >= MAIN_START && invIndex <= MAIN_END;
    }

    /**
     * Neither conversion checks isMain; index 5, for example, gives x -4.
     */
    public static int toX(int invIndex)
    {
        return (invIndex - MAIN_START) % GRID_W;
    }

    public static int toY(int invIndex)
    {
        return (invIndex - MAIN_START) / GRID_W;
    }

    public static int toInvIndex(int x, int y)
    {
        return MAIN_START + x + y * GRID_W;
    }
}
