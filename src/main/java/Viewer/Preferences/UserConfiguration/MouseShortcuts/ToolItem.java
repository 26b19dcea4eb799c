/*
 * Wraps an action descriptor for display in the starting-tool combo box: it keeps the action id
 * for matching, the label as its toString text, and a 24 by 24 icon. The icon is the descriptor's
 * own icon scaled to that size, or a shared generic icon when the descriptor has none.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import GuiUtilities.Icon.ScaledImageIcon;

import MelvaVo.Icons;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A wrapper for tool actions to hold an icon, label and action id.
 *
 */
class ToolItem {
    private static final int ICON_WIDTH = 24;
    private static final int ICON_HEIGHT = 24;
    /**
     * Loaded once and shared by every item without an icon of its own.
     */
    private static final Icon DEFAULT_ICON = Icons.getScaledIcon("generic_configurator_icon.png", ICON_WIDTH,
            ICON_HEIGHT);
    /**
     * Package-visible so StartingToolPanel can match items by id.
     */
    final String actionId;
    private final Icon icon;
    private final String label;

    ToolItem(ActionDescriptor descriptor) {
        this.actionId = descriptor.getActionId();
        this.label = descriptor.getLabel();
        Optional<ImageIcon> optionalIcon = descriptor.getIcon();
        if (optionalIcon.isPresent()) {
            this.icon = new ScaledImageIcon(optionalIcon.get(), ICON_WIDTH, ICON_HEIGHT);
        } else {
            this.icon = DEFAULT_ICON;
        }
    }

    /**
     * The combo box shows the action's label as the item text.
     */
    @Override
    public String toString() {
        return this.label;
    }

    static Icon getIcon(ToolItem toolItem) {
        return toolItem.icon;
    }
}
