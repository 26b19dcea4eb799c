/*
 * Switches the running Swing UI to a theme and offers colour helpers built on the active theme.
 * changeTheme applies the font, stops if the theme equals the current one, and otherwise installs
 * it; installation sets the Metal current theme, installs a new InteleradMetalLookAndFeel on the
 * event thread while the caller waits, and then refreshes the component tree of every window. The
 * other methods read colours back from a MetalTheme or UIManager, shift brightness, and draw
 * colour swatch icons.
 */
package GuiUtilities.LookAndFeel.Theme;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.LookAndFeel.InteleradMetalLookAndFeel;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Cursor;
import java.awt.Window;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    public static void changeTheme(Theme theme, FontUIResource fontSize) {
        changeTheme(MetalThemeFactory.getTheme(theme), fontSize);
    }

    public static void changeTheme(SyrobexTheme theme, FontUIResource fontSize) {
        // The font is set on the theme object before the equality check, so when the theme equals
        // the current one the font is still changed on it, yet nothing is reinstalled and no
        // window is refreshed.
        theme.setPrimaryFont(fontSize);
        if (theme.equals(InteleradMetalLookAndFeel.getCurrentTheme())) {
            return;
        }

        DebugManager.getDefault().printTrace(
                "    Changing theme to [" + theme.getName() + " FontSize=" + fontSize.getSize()
                        + "]");

        ThemeUtils.installTheme(theme);
    }

    public static void installTheme(Theme theme) {
        installLookAndFeel(MetalThemeFactory.getTheme(theme));
    }

    public static void installTheme(SyrobexTheme theme) {
        installLookAndFeel(theme);
    }

    public static void refreshTheme() {
        List<Window> windows = getAllWindows();
        for (Window window : windows) {
            // The wait cursor is shown only while this window's tree is rebuilt, then the window's
            // own cursor is put back.
            Cursor prevCursor = window.getCursor();
            window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            SwingUtilities.updateComponentTreeUI(window);

            window.setCursor(prevCursor);
        }
    }

    private static void installLookAndFeel(final SyrobexTheme metalTheme) {
        Runnable installer = new Runnable() {
            @Override
            public void run() {
                // Metal reads its current theme when the look and feel is installed, so the theme
                // has to be set before setLookAndFeel, and windows refreshed after it, for the new
                // colours to show.
                MetalLookAndFeel.setCurrentTheme(metalTheme);
                try {
                    UIManager.setLookAndFeel(new InteleradMetalLookAndFeel());
                } catch (UnsupportedLookAndFeelException e) {
                    throw new RuntimeException(e);
                }
                refreshTheme();
            }
        };
        // Any Throwable from the installer call is rewrapped in a RuntimeException with the
        // original kept as its cause.
        try {
            EventQueueUtilities.invokeAndWaitFromAnyThread(installer);
        } catch (Throwable e) {
            RuntimeException re = new RuntimeException("Failed to install Look&Feel");
            re.initCause(e);
            throw re;
        }
    }

    private static List<Window> getAllWindows() {
        // Window.getWindows covers every window this application created, owned or not, including
        // ones not currently visible.
        return CollectionUtilities.finalList(Window.getWindows());
    }

    public static ThemeColorMap extractThemeColorMap(MetalTheme theme) {
        if (theme instanceof SyrobexTheme) {
            return ((SyrobexTheme) theme).getThemeColorMap();
        }

        // A plain MetalTheme carries no template, so the result gets an empty one.
        ThemeColorMap colorMap = new ThemeColorMap(new HashMap<String, String>());

        // In the base MetalTheme these public getters return primary1, primary2, primary3,
        // secondary1, secondary2, secondary3, black and white, so the protected colours are read
        // back through them; a subclass that overrides a getter changes what is captured.
        colorMap.setPrimary1(theme.getPrimaryControlDarkShadow());
        colorMap.setPrimary2(theme.getPrimaryControlShadow());
        colorMap.setPrimary3(theme.getPrimaryControl());

        colorMap.setSecondary1(theme.getControlDarkShadow());
        colorMap.setSecondary2(theme.getControlDisabled());
        colorMap.setSecondary3(theme.getMenuBackground());

        colorMap.setBlack(theme.getPrimaryControlInfo());
        colorMap.setWhite(theme.getPrimaryControlHighlight());

        colorMap.setInactiveControlTextColor(theme.getInactiveControlTextColor());

        return colorMap;
    }

    public static Color getThemeColor(String key, Color backupColor) {
        Color color = UIManager.getColor(key);

        return ((color == null) ? backupColor : color);
    }

    public static Color dimIntensity(Color color, float percentage) {
        float[] hsb = new float[3];
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);
        // percentage is a fraction added to HSB brightness and clamped to [0,1]: brightness 0.8
        // with -0.3 gives 0.5, with +0.5 gives 1.0. Negative values dim and positive values
        // brighten; alpha is dropped.
        float dimmedIntensity = Math.max(0.0f, Math.min(1.0f, hsb[2] + percentage));

        return Color.getHSBColor(hsb[0], hsb[1], dimmedIntensity);
    }

    /**
     * A rectangle filled with the theme colour of the key (or the backup colour when it has none) and outlined in
     * black; with neither colour it is left empty.
     */
    public static Icon getColorIcon(String key, Color backupColor, final int width, final int height) {
        final Color color = getThemeColor(key, backupColor);
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                if (color != null) {
                    g.setColor(color);
                    // The fill covers (width-1) by (height-1) pixels, and the outline drawn
                    // afterwards spans width by height pixels, so it sits on the fill's top and
                    // left edges and bounds the icon exactly.
                    g.fillRect(x, y, width - 1, height - 1);
                }
                g.setColor(Color.BLACK);
                g.drawRect(x, y, width - 1, height - 1);
            }

            @Override
            public int getIconWidth() {
                return width;
            }

            @Override
            public int getIconHeight() {
                return height;
            }
        };
    }

    public static Color getControlTextColor(boolean enabled) {
        // The current theme is looked up on each call, so the result follows later theme changes.
        return (enabled ? InteleradMetalLookAndFeel.getCurrentTheme().getControlTextColor()
                : InteleradMetalLookAndFeel.getCurrentTheme()
                        .getInactiveControlTextColor());
    }
}
