/*
 * An immutable set of four theme colors for a notification: accent, accent hover, button text and
 * button. forType picks them by notification type. Only INFO and WARNING have colors, and any
 * other type makes forType throw.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.desktoputilities.notification.event.NotificationEvent;

import java.awt.Color;

class NotificationColors {

    public final Color accentColor;
    public final Color buttonTextColor;
    public final Color accentHoverColor;
    public final Color buttonColor;

    /**
     * The argument order differs from the field declaration order: the hover color is second and
     * the text color third.
     */
    private NotificationColors(Color accentColor, Color accentHoverColor, Color buttonTextColor, Color buttonColor) {
        this.accentColor = accentColor;
        this.accentHoverColor = accentHoverColor;
        this.buttonTextColor = buttonTextColor;
        this.buttonColor = buttonColor;
    }

    /**
     * Each call builds a new instance from the theme's values at the time of the call. A null type
     * throws NullPointerException from the enum switch.
     */
    public static NotificationColors forType(NotificationEvent.NotificationType type) {
        switch(type) {
            case INFO:
                return new NotificationColors(
                        SyrobexTheme.getModernAccentColor(),
                        SyrobexTheme.getModernAccentColorHover(),
                        SyrobexTheme.getModernButtonTextColor(),
                        SyrobexTheme.getModernButtonColor());
            case WARNING:
                return new NotificationColors(
                        SyrobexTheme.getModernWarningAccentColor(),
                        SyrobexTheme.getModernWarningAccentColorHover(),
                        SyrobexTheme.getModernWarningButtonTextColor(),
                        SyrobexTheme.getModernWarningButtonColor());
            default:
                // Any type other than INFO or WARNING ends here with an IllegalStateException that
                // has no message.
                throw new IllegalStateException();
        }
    }
}
