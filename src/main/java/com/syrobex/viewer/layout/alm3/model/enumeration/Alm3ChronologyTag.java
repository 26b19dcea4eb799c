/*
 * Defines a closed set of chronology tags: three fixed ones, plus two numbered families built when
 * the class loads. Each numbered family is stored in a public map keyed by its number. Text lookup
 * for any constant goes through the shared TypeSafeEnum helper. Numbered tags are reached through
 * PRIOR_MAP and MONTH_OLD_MAP.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3ChronologyTag extends TypeSafeEnum<Alm3ChronologyTag> {

    public static final Alm3ChronologyTag MOST_RECENT = new Alm3ChronologyTag("MostRecent");
    public static final Alm3ChronologyTag CURRENT = new Alm3ChronologyTag("Current");
    public static final Alm3ChronologyTag OLDEST = new Alm3ChronologyTag("Oldest");

    public static final int MAX_MOST_RECENT_PRIOR = 50;

    public static final String MOST_RECENT_PRIOR_TAG_PREFIX = "p+";
    /**
     * Holds keys 0 through 49, so 0 maps to a tag named "p+0" and 49 to "p+49"; there is no key
     * 50, so get(50) returns null.
     */
    public static final Map<Integer, Alm3ChronologyTag> PRIOR_MAP = createPriorMap();

    public static final int MAX_NUMBER_OF_MONTHS = 60;
    public static final String MONTH_OLD_TAG_PREFIX = "mo+";
    /**
     * Holds keys 1 through 59, e.g. 3 maps to a tag named "mo+3"; keys 0 and 60 are absent, so get
     * returns null for them.
     */
    public static final Map<Integer, Alm3ChronologyTag> MONTH_OLD_MAP = createMonthOldMap();

    private Alm3ChronologyTag(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    public static final Alm3ChronologyTag fromString(String name) {
        return TypeSafeEnum.fromString(Alm3ChronologyTag.class, name);
    }

    private static Map<Integer, Alm3ChronologyTag> createPriorMap() {
        Map<Integer, Alm3ChronologyTag> map = new HashMap<>();
        for (int i = 0; i < MAX_MOST_RECENT_PRIOR; i++) {
            String tag = MOST_RECENT_PRIOR_TAG_PREFIX + i;
            map.put(i, new Alm3ChronologyTag(tag));
        }
        return map;
    }

    private static Map<Integer, Alm3ChronologyTag> createMonthOldMap() {
        Map<Integer, Alm3ChronologyTag> map = new HashMap<>();
        for (int i = 1; i < MAX_NUMBER_OF_MONTHS; i++) {
            String tag = MONTH_OLD_TAG_PREFIX + i;
            map.put(i, new Alm3ChronologyTag(tag));
        }
        return map;
    }
}
