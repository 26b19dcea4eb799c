/*
 * Installs each theme in turn and checks that every key of the default template colour map yields
 * a colour from ThemeUtils. Afterwards it restores the previous look and feel and theme.
 */
package GuiUtilities.LookAndFeel.Theme;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme;

import java.util.Map;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.junit.jupiter.api.Test;

class ThemeUtilsTest
{
    @Test
    void everyThemeHandsEveryTemplateColourToTheInstalledLookAndFeel() throws Exception
    {
        Map<String, String> template = MetalThemeFactory.getDefaultKnownCustomColorKeys();
        LookAndFeel previousLookAndFeel = UIManager.getLookAndFeel();
        MetalTheme previousTheme = MetalLookAndFeel.getCurrentTheme();
        try
        {
            for (Theme theme : Theme.values())
            {
                // Each theme is installed before its keys are read, so the lookup sees that
                // theme's colours.
                ThemeUtils.installTheme(theme);
                for (String key : template.keySet())
                {
                    // A missing colour would make the windows fall back to their red default.
                    assertNotNull(ThemeUtils.getThemeColor(key, null), theme + " has no colour for " + key);
                }
            }
        }
        finally
        {
            // Restored in finally because the theme and the look and feel are shared by the whole
            // JVM.
            MetalLookAndFeel.setCurrentTheme(previousTheme);
            UIManager.setLookAndFeel(previousLookAndFeel);
        }
    }
}
