/*
 * Configuration for item footprints: rule entries carrying item, tag, NBT key/value and size
 * fields, a default size, and container enable, whitelist and blacklist options. toFootprint turns
 * a size pair into a Footprint.
 */
package com.garnovel.inv.config;

import com.garnovel.inv.grid.Footprint;

import java.util.ArrayList;
import java.util.List;

public final class Rules {
    public int version = 1;
    public List<Rule> rules = new ArrayList<>();
    public DefaultRule defaultRule = new DefaultRule();
    public ContainerOptions containers = new ContainerOptions();

    public static final class Rule {
        public String item;
        public String tag;
        public String nbtKey;   // generic NBT predicate
        public String nbtValue;
        public int[] size;      // [w,h]
    }

    public static final class DefaultRule {
        public int[] size = new int[]{1,1};
    }

    public static final class ContainerOptions {
        public boolean enabled = true;
        public List<String> whitelist = new ArrayList<>();
        public List<String> blacklist = new ArrayList<>();
    }

    /**
     * A null size or one not exactly two long yields 1x1, and each side is raised to at least 1;
     * for example, {0,3} gives 1x3 and {2,2,2} gives 1x1.
     */
    public static Footprint toFootprint(int[] size) {
        if (size == null || size.length != 2) return new Footprint(1,1);
        int w = Math.max(1, size[0]);
        int h = Math.max(1, size[1]);
        return new Footprint(w, h);
    }

    /**
     * Returns the same values as a freshly constructed Rules, with new lists and arrays on each
     * call, so changing one result does not affect another.
     */
    public static Rules defaults() {
        Rules r = new Rules();
        r.version = 1;
        r.rules = new ArrayList<>();
        r.defaultRule = new DefaultRule();
        r.defaultRule.size = new int[]{1,1};
        r.containers = new ContainerOptions();
        return r;
    }
}
