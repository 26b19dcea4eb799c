/*
 * Holds one theme's colours as two maps keyed by ThemeKey, one for the nine standard Metal keys
 * and one for every other custom key, together with a template map passed in at construction. put
 * and parseProperties route each key by membership in STANDARD_COLOR_KEYS, while the explicit
 * setters write straight to the standard map. Colours are read from properties shaped "key=r,g,b"
 * and written back the same way by toProperties. The getters hand out new HashMaps, so callers
 * can't alter the stored colours through them.
 */
package GuiUtilities.LookAndFeel.Theme;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.color.ColorUtilities;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import javax.swing.plaf.ColorUIResource;

import org.apache.commons.collections.iterators.IteratorEnumeration;
import org.apache.commons.lang.StringUtils;

public class ThemeColorMap {

    public static final ThemeKey PRIMARY_1_KEY = new ThemeKey("primary1", "menu border");
    public static final ThemeKey PRIMARY_2_KEY = new ThemeKey("primary2", "scroll bar and focus");
    public static final ThemeKey PRIMARY_3_KEY = new ThemeKey("primary3", "table selection & tooltip");
    public static final ThemeKey SECONDARY_1_KEY = new ThemeKey("secondary1", "outer lines");
    public static final ThemeKey SECONDARY_2_KEY = new ThemeKey("secondary2", "button pressed background");
    public static final ThemeKey SECONDARY_3_KEY = new ThemeKey("secondary3", "panel background");
    public static final ThemeKey WHITE_KEY = new ThemeKey("white", "text background");
    public static final ThemeKey BLACK_KEY = new ThemeKey("black", "text foreground");
    public static final ThemeKey INACTIVE_CONTROL_TEXT_KEY = new ThemeKey("inactiveControlText",
            "inactive control text");

    // contains all predefined key of each theme
    private static final ThemeKey[] STANDARD_COLOR_KEYS = new ThemeKey[]{
        PRIMARY_1_KEY, PRIMARY_2_KEY, PRIMARY_3_KEY, SECONDARY_1_KEY, SECONDARY_2_KEY,
        SECONDARY_3_KEY, WHITE_KEY, BLACK_KEY, INACTIVE_CONTROL_TEXT_KEY};

    private Map<ThemeKey, ColorUIResource> mStandardColorMap;
    private Map<ThemeKey, ColorUIResource> mCustomColorMap;
    private final Map<String, String> mTemplateMap;

    public ThemeColorMap(HashMap<String, String> templateMap) {
        mStandardColorMap = new HashMap<ThemeKey, ColorUIResource>();
        mCustomColorMap = new HashMap<ThemeKey, ColorUIResource>();
        mTemplateMap = CollectionUtilities.finalMap(templateMap);
    }

    /**
     * Both colour maps must exist before parseProperties runs, because it fills them through put.
     */
    ThemeColorMap(Properties properties, Map<String, String> templateMap) {
        mStandardColorMap = new HashMap<ThemeKey, ColorUIResource>();
        mCustomColorMap = new HashMap<ThemeKey, ColorUIResource>();
        mTemplateMap = CollectionUtilities.finalMap(templateMap);

        parseProperties(properties);
    }

    /**
     * The colours are copied into new maps, but the template map reference is shared with the
     * source rather than copied.
     */
    public ThemeColorMap(ThemeColorMap themeColorMap) {
        mStandardColorMap = new HashMap<ThemeKey, ColorUIResource>(
                themeColorMap.getStandardColors());
        mCustomColorMap = new HashMap<ThemeKey, ColorUIResource>(
                themeColorMap.getCustomColors());
        mTemplateMap = themeColorMap.mTemplateMap;
    }

    /**
     * Wrapping in ColorUIResource marks the value as coming from the look and feel, so Swing's UI
     * delegates may replace it when the look and feel is reinstalled.
     */
    public void put(ThemeKey key, Color color) {
        if (isStandardColor(key)) {
            mStandardColorMap.put(key, new ColorUIResource(color));
        } else {
            mCustomColorMap.put(key, new ColorUIResource(color));
        }
    }

    public Map<String, String> getTemplateMap() {
        return mTemplateMap;
    }

    /**
     * Builds the merged map on every call; returns null when neither map holds the key.
     */
    public ColorUIResource get(ThemeKey key) {
        return getAllColors().get(key);
    }

    public Map<ThemeKey, ColorUIResource> getCustomColors() {
        return new HashMap<ThemeKey, ColorUIResource>(mCustomColorMap);
    }

    public Map<ThemeKey, ColorUIResource> getStandardColors() {
        return new HashMap<ThemeKey, ColorUIResource>(mStandardColorMap);
    }

    /**
     * Matches by key name only, so a key parsed from a file as "primary1", with a null
     * description, still counts as standard and lands in the standard map.
     */
    public boolean isStandardColor(ThemeKey key) {
        return Arrays.asList(STANDARD_COLOR_KEYS).contains(key);
    }

    /**
     * put only ever stores a given key in one of the two maps, so the merge order doesn't change
     * any result here.
     */
    public Map<ThemeKey, ColorUIResource> getAllColors() {
        Map<ThemeKey, ColorUIResource> map = new HashMap<ThemeKey, ColorUIResource>();
        map.putAll(mStandardColorMap);
        map.putAll(mCustomColorMap);
        return map;
    }

    Properties toProperties() {
        // keys are enumerated in case-insensitive order so that stored output is sorted
        Properties props = new Properties() {
            @Override
            public synchronized Enumeration<Object> keys() {
                // The raw cast and CASE_INSENSITIVE_ORDER rely on every key being a String, which
                // holds because each key comes from toPropertiesKey; a non-String key would make
                // the sort throw ClassCastException.
                List<Object> keys = new ArrayList<Object>(super.keySet());
                Collections.sort((List) keys, String.CASE_INSENSITIVE_ORDER);
                return new IteratorEnumeration(keys.iterator());
            }
        };

        for (Entry<ThemeKey, ColorUIResource> entry : getAllColors().entrySet()) {
            // Only red, green and blue are written, so alpha is lost: Color(51,102,153) becomes
            // "51,102,153".
            String value = entry.getValue().getRed() + "," + entry.getValue().getGreen() + ","
                    + entry.getValue().getBlue();
            props.put(ThemeKey.toPropertiesKey(entry.getKey()), value);
        }
        return props;
    }

    private void parseProperties(Properties props) {
        for (Entry<Object, Object> entry : props.entrySet()) {
            // Blank or whitespace-only keys give null and are skipped; names are trimmed, so "
            // white " maps to the key "white".
            ThemeKey key = ThemeKey.parsePropertiesKey(entry.getKey().toString());
            if ((key != null) && (entry.getValue() != null)) {
                String strValue = entry.getValue().toString().trim();
                // A badly formed value is logged and only that entry is dropped; the remaining
                // entries are still parsed.
                try {
                    put(key, ColorUtilities.parseColor(strValue));
                } catch (Exception e) {
                    DebugManager.getDefault().printException(
                            "Key \"" + key + "\" of property \"" + entry
                                    + "\"has incorrectly formated value: ", e);
                }
            }
        }
    }

    // ---------------------------------------------
    // ---- Explicit setter functions --------------
    // ---------------------------------------------
    public void setWhite(Color color) {
        mStandardColorMap.put(WHITE_KEY, new ColorUIResource(color));
    }

    public void setBlack(Color color) {
        mStandardColorMap.put(BLACK_KEY, new ColorUIResource(color));
    }

    public void setPrimary1(Color color) {
        mStandardColorMap.put(PRIMARY_1_KEY, new ColorUIResource(color));
    }

    public void setPrimary2(Color color) {
        mStandardColorMap.put(PRIMARY_2_KEY, new ColorUIResource(color));
    }

    public void setPrimary3(Color color) {
        mStandardColorMap.put(PRIMARY_3_KEY, new ColorUIResource(color));
    }

    public void setSecondary1(Color color) {
        mStandardColorMap.put(SECONDARY_1_KEY, new ColorUIResource(color));
    }

    public void setSecondary2(Color color) {
        mStandardColorMap.put(SECONDARY_2_KEY, new ColorUIResource(color));
    }

    public void setSecondary3(Color color) {
        mStandardColorMap.put(SECONDARY_3_KEY, new ColorUIResource(color));
    }

    public void setInactiveControlTextColor(Color color) {
        mStandardColorMap.put(INACTIVE_CONTROL_TEXT_KEY, new ColorUIResource(color));
    }

    /**
     * A colour's key, with what it colours. Keys are equal when their names are; the description is only shown.
     * In a colours file each line is "key=r,g,b".
     */
    public static class ThemeKey {
        private final String mKey;
        private final String mDescription;

        public ThemeKey(String key, String description) {
            mKey = key;
            mDescription = description;
        }

        public String getKey() {
            return mKey;
        }

        public String getDescription() {
            return mDescription;
        }

        static String toPropertiesKey(ThemeKey key) {
            return key.getKey();
        }

        /**
         * Null for a blank key.
         */
        static ThemeKey parsePropertiesKey(String propertiesKey) {
            // A null name is handled like an empty one, so the method returns null rather than
            // throwing.
            String key = propertiesKey == null ? "" : propertiesKey.trim();
            return key.isEmpty() ? null : new ThemeKey(key, null);
        }

        @Override
        public boolean equals(Object obj) {
            // The description is ignored, which keeps parsed keys (description null) equal to the
            // predefined constants of the same name.
            return obj instanceof ThemeKey && mKey.equals(((ThemeKey) obj).mKey);
        }

        @Override
        public int hashCode() {
            return mKey.hashCode();
        }

        @Override
        public String toString() {
            return mKey;
        }
    }

    @Override
    public String toString() {
        StringBuilder bld = new StringBuilder();
        // Entries come out in HashMap order, not sorted; each name is padded to 20 characters, so
        // "white" is followed by 15 spaces before the colon.
        for (Entry<ThemeKey, ColorUIResource> entry : getAllColors().entrySet()) {
            String keyName = StringUtils.rightPad(entry.getKey().getKey(), 20);
            bld.append(keyName + " : new Color(" + entry.getValue().getRed() + ","
                    + entry.getValue().getGreen() + "," + entry.getValue().getBlue() + ")\n");
        }
        return bld.toString();
    }
}
