/*
 * Holds the extended storage settings as static state backed by a properties file in the Fabric
 * config directory. load fills the fields from the file, clamping rows and defaulting missing
 * keys, then writes everything back, so a successful load leaves a file that lists every key. Each
 * setter changes one field and rewrites the whole file at once. Read or write failures are logged,
 * and the fields keep whatever they were last assigned.
 */
package com.garnovel.inv.config;

import com.garnovel.inv.GarnovelInvMod;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class StorageConfig
{
    public static final int COLUMNS = 9;
    public static final int MAX_ROWS = 18;
    /**
     * 162 slots, the largest value size() can return, reached at 18 rows.
     */
    public static final int MAX_SIZE = COLUMNS * MAX_ROWS;

    private static int rows = 9;
    private static boolean extendedEnabled = false;
    private static boolean pickupFirst = true;
    private static boolean leftPanel = true;

    private StorageConfig() {}

    public static int rows()
    {
        return rows;
    }

    public static int size()
    {
        // Derived from rows on each call; for example, 12 rows give 108 slots.
        return rows * COLUMNS;
    }

    public static boolean extendedEnabled()
    {
        return extendedEnabled;
    }

    public static boolean pickupFirst()
    {
        return pickupFirst;
    }

    public static boolean leftPanel()
    {
        return leftPanel;
    }

    public static void setExtendedEnabled(boolean value)
    {
        extendedEnabled = value;
        save();
    }

    public static void setRows(int value)
    {
        // Clamped to 1..MAX_ROWS before saving, so 0 becomes 1 and 25 becomes 18.
        rows = Math.max(1, Math.min(MAX_ROWS, value));
        save();
    }

    public static void load()
    {
        Path path = path();
        Properties props = new Properties();

        try
        {
            Files.createDirectories(path.getParent());

            if(Files.exists(path))
            {
                try(InputStream input = Files.newInputStream(path))
                {
                    props.load(input);
                }
            }

            rows = readInt(props, "rows", 9, 1, MAX_ROWS);
            // parseBoolean yields true only for the text true in any letter case, so a present but
            // unexpected value such as yes reads as false, even for keys whose default is true.
            extendedEnabled = Boolean.parseBoolean(props.getProperty("extended_inventory_enabled", "false"));
            pickupFirst = Boolean.parseBoolean(props.getProperty("pickup_first", "true"));
            leftPanel = Boolean.parseBoolean(props.getProperty("left_panel", "true"));
            // Writing back right after reading replaces clamped or malformed values with the ones
            // now in use and adds any keys that were missing.
            save();
        }
        catch(Exception e)
        {
            GarnovelInvMod.LOGGER.error("Failed to load extended inventory settings", e);
        }
    }

    public static void save()
    {
        Properties props = new Properties();
        // load never reads this key, so the column count always stays at COLUMNS.
        props.setProperty("columns", Integer.toString(COLUMNS));
        props.setProperty("rows", Integer.toString(rows));
        props.setProperty("extended_inventory_enabled", Boolean.toString(extendedEnabled));
        props.setProperty("pickup_first", Boolean.toString(pickupFirst));
        props.setProperty("left_panel", Boolean.toString(leftPanel));

        try
        {
            Path path = path();
            Files.createDirectories(path.getParent());

            try(OutputStream output = Files.newOutputStream(path))
            {
                props.store(output, "Garnovel Inv extended storage (extended_inventory_enabled defaults to false; rows: 1-" + MAX_ROWS + "; more than 10 uses scrolling)");
            }
        }
        catch(Exception e)
        {
            GarnovelInvMod.LOGGER.error("Failed to save extended inventory settings", e);
        }
    }

    private static Path path()
    {
        return FabricLoader.getInstance().getConfigDir().resolve("garnovel_inv_storage.properties");
    }

    /**
     * A missing key uses fallback. Values are trimmed and clamped, so " 40 " gives max. Unparsable
     * text returns fallback without clamping.
     */
    private static int readInt(Properties props, String key, int fallback, int min, int max)
    {
        try
        {
            return Math.max(min, Math.min(max, Integer.parseInt(props.getProperty(key, Integer.toString(fallback)).trim())));
        }
        catch(NumberFormatException ignored)
        {
            return fallback;
        }
    }
}
