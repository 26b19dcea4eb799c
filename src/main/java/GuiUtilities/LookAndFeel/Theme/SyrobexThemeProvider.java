/*
 * Builds a new theme on each request from two class-path properties resources. The colour file,
 * together with MetalThemeFactory's default known custom colour keys, becomes the ThemeColorMap.
 * The overrides file becomes a string map. An unreadable or missing resource surfaces as an
 * unchecked IllegalStateException that names the theme.
 */
package GuiUtilities.LookAndFeel.Theme;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads a theme from its colour file and its overrides file on the class path.
 */
class SyrobexThemeProvider implements ThemeProvider {

    private final String mColorsPath;
    private final String mOverridesPath;
    private final String mName;

    SyrobexThemeProvider(String colorsPath, String overridesPath, String name) {
        mColorsPath = colorsPath;
        mOverridesPath = overridesPath;
        mName = name;
    }

    @Override
    public SyrobexTheme provideTheme() {
        try {
            Properties colors = SyrobexTheme.loadProperties(mColorsPath);
            Map<String, String> overrides = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : SyrobexTheme.loadProperties(mOverridesPath).entrySet()) {
                // Values are trimmed because addCustomEntriesToTable either parses them as colours
                // or stores them verbatim, and stray spaces would travel with them.
                overrides.put(entry.getKey().toString(), entry.getValue().toString().trim());
            }
            ThemeColorMap colorMap = new ThemeColorMap(colors, MetalThemeFactory.getDefaultKnownCustomColorKeys());
            return new SyrobexTheme(colorMap, mName, overrides);
        } catch (IOException e) {
            // provideTheme declares no checked exceptions, so the IOException is wrapped, keeping
            // it as the cause.
            throw new IllegalStateException("Cannot read the " + mName + " theme", e);
        }
    }
}
