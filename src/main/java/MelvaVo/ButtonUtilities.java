/*
 * Static helpers that turn buttons and menu items into compact, icon-only controls by resizing
 * their icons through GuiUtilities.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

public class ButtonUtilities {

    private static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

    public static void resizeButton(AbstractButton button, int smallIconSize) {
        GuiUtilities.resizeButtonIcons(button, smallIconSize);
        // Margins and text are cleared so only the resized icon shows, and the button stops taking
        // focus when clicked.
        button.setMargin(ZERO_INSETS);
        button.setRequestFocusEnabled(false);
        button.setText(null);
    }

    public static void resizeButton(AbstractButton button) {
        // Uses an icon size of 24 when the caller gives none.
        resizeButton(button, 24);
    }

    public static void resizeMenuItem(JMenuItem itemPrevious) {
        GuiUtilities.resizeButtonIcons(itemPrevious, BaseMenuBar.smallIconSize);
    }

}
