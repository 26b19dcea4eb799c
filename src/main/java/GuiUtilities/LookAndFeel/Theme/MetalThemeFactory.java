/*
 * Binds the two built-in themes to colour and override resources under one shared path prefix and
 * loads each through the provider its enum constant holds. getTheme only delegates to
 * Theme.loadTheme, which asks that provider for a fresh SyrobexTheme. createTheme builds a theme
 * from a caller's colour map, passing an empty HashMap as the third argument. Theme.toTheme turns
 * a stored name back into a constant through a lookup map filled once, and any unknown name falls
 * back to CLASSIC.
 */
package GuiUtilities.LookAndFeel.Theme;

import com.syrobex.lib.guiutilities.localization.LocalizedObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MetalThemeFactory {
    static final String THEME_PATH_PREFIX = "/GuiUtilities/LookAndFeel/Theme/resources/";

    private static final String CLASSIC_THEME = THEME_PATH_PREFIX + "Classic.colors";
    private static final String DARK_THEME = THEME_PATH_PREFIX + "Dark.colors";

    private static final String DARK_OVERRIDES = THEME_PATH_PREFIX + "Dark.overrides";
    private static final String CLASSIC_OVERRIDES = THEME_PATH_PREFIX + "Classic.overrides";

    // full colour template listing every known custom colour key
    static final String TEMPLATE_THEME_FULL_PATH = THEME_PATH_PREFIX
            + "theme_template.template";

    private MetalThemeFactory() {
    }

    public static SyrobexTheme createTheme(ThemeColorMap themeColorMap, String themeName) {
        return new SyrobexTheme(themeColorMap, themeName, new HashMap<>());
    }

    static Map<String, String> getDefaultKnownCustomColorKeys() throws IOException {
        return SyrobexTheme.getAllKnownCustomColorKeys(TEMPLATE_THEME_FULL_PATH);
    }

    public static SyrobexTheme getTheme(Theme theme) {
        return theme.loadTheme();
    }

    public enum Theme implements LocalizedObject {
        CLASSIC("Classic", "Classic",
                "Original metal grey", new SyrobexThemeProvider(
                        MetalThemeFactory.CLASSIC_THEME, MetalThemeFactory.CLASSIC_OVERRIDES,
                        "Classic")),
        DARK("Dark", "Dark", "Low ambient light environment", new SyrobexThemeProvider(
                MetalThemeFactory.DARK_THEME, MetalThemeFactory.DARK_OVERRIDES, "Dark"));

        /**
         * Keyed by mName, the same string toString returns, so toTheme(t.toString()) always gives
         * back t.
         */
        private static final HashMap<String, Theme> THEME_LOOKUP_MAP = new HashMap<String, Theme>();
        public final String mName;
        private String mLocalizedName;
        public final String mDescription;
        private ThemeProvider mThemeProvider;

        static {
            THEME_LOOKUP_MAP.put(CLASSIC.mName, CLASSIC);
            THEME_LOOKUP_MAP.put(DARK.mName, DARK);
        }

        private Theme(String name, String localizedName, String description,
                ThemeProvider themeProvider) {
            this.mName = name;
            this.mLocalizedName = localizedName;
            this.mDescription = description;
            this.mThemeProvider = themeProvider;

        }

        final SyrobexTheme loadTheme() {
            return mThemeProvider.provideTheme();
        }

        public String toString() {
            return mName;
        }

        public String getUiString() {
            return mLocalizedName;
        }

        /**
         * The lookup is exact and case-sensitive: "Dark" gives DARK but "dark", null or "" all
         * give CLASSIC.
         */
        public static Theme toTheme(String themeString) {
            Theme theme = THEME_LOOKUP_MAP.get(themeString);
            if (theme != null) {
                return theme;
            }
            return CLASSIC;
        }

    }
}
