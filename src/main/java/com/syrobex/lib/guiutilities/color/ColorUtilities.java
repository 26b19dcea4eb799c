/*
 * Static colour helpers. parseColor tries hex, then comma-separated components, then the names of
 * Color's public constants, and turns every failure into ColorFormatException. getBackgroundColor
 * reads the look and feel.
 */
package com.syrobex.lib.guiutilities.color;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.swing.UIManager;

public final class ColorUtilities {

    public static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

    private ColorUtilities() {
    }

    /**
     * Reads "r,g,b" or "r,g,b,a" (0 to 255 each), "#rrggbb", or the name of a java.awt.Color constant such as
     * "red" or "LIGHT_GRAY".
     */
    public static Color parseColor(String text) throws ColorFormatException {
        if (text == null) {
            throw new ColorFormatException("No colour given");
        }
        String value = text.trim();
        try {
            if (value.startsWith("#")) {
                // Color(int) takes the low 24 bits as opaque RGB, so "#ff0000" gives red with
                // alpha 255.
                return new Color(Integer.parseInt(value.substring(1), 16));
            }
            if (value.contains(",")) {
                String[] parts = value.split(",");
                // Any other number of parts falls through to the name lookup, which then fails, so
                // "1,2" is reported as not a colour.
                if (parts.length == 3 || parts.length == 4) {
                    int alpha = parts.length == 4 ? Integer.parseInt(parts[3].trim()) : 255;
                    return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                            Integer.parseInt(parts[2].trim()), alpha);
                }
            }
        } catch (IllegalArgumentException e) {
            // NumberFormatException and Color's range check (e.g. 256 in a component) are both
            // IllegalArgumentException, so one catch covers bad digits and out-of-range values.
            throw new ColorFormatException("Not a colour: \"" + text + "\"");
        }
        for (Field field : Color.class.getFields()) {
            // Matching ignores case, so the lower-case and upper-case constants, such as red and
            // RED, both match.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Color.class
                    && field.getName().equalsIgnoreCase(value)) {
                try {
                    return (Color) field.get(null);
                } catch (IllegalAccessException e) {
                    break;
                }
            }
        }
        throw new ColorFormatException("Not a colour: \"" + text + "\"");
    }

    /**
     * The panel background of the current look and feel.
     */
    public static Color getBackgroundColor() {
        Color color = UIManager.getColor("Panel.background");
        // Falls back to light grey when the look and feel defines no panel background.
        return color == null ? Color.LIGHT_GRAY : color;
    }
}
