/*
 * Wraps a Swing Action as a pie menu entry one slice wide. Label, command, description and enabled
 * state are read from the action each time they are asked for, so later changes to the action show
 * the next time the ring asks. The icon is picked from several action keys and turned into an
 * ImageIcon. Performing the item fires the action only while it is enabled.
 */
package GuiUtilities.Util.RadialMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A pie menu entry that runs an action. A disabled action shows its "disable icon" when it has one.
 */
public class PieMenuItem implements PieMenuElement {

    /**
     * Action value key that is looked up only while the action is disabled.
     */
    static final String DISABLE_ICON_KEY = "disable icon";

    private final Action mAction;

    public PieMenuItem(Action action) {
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }

    /**
     * The action command, which names the action.
     */
    public String getElementCommand() {
        return (String) mAction.getValue(Action.ACTION_COMMAND_KEY);
    }

    @Override
    public String getElementLabel() {
        return (String) mAction.getValue(Action.NAME);
    }

    @Override
    public ImageIcon getElementIcon() {
        // Fallback order: the disable icon when the action is disabled, then LARGE_ICON_KEY, then
        // SMALL_ICON; an enabled action never uses the disable icon.
        Object icon = mAction.isEnabled() ? null : mAction.getValue(DISABLE_ICON_KEY);
        if (icon == null) {
            icon = mAction.getValue(Action.LARGE_ICON_KEY);
        }
        if (icon == null) {
            icon = mAction.getValue(Action.SMALL_ICON);
        }
        return toImageIcon(icon);
    }

    /**
     * An ImageIcon is returned as is; any other Icon is painted once into an ARGB image of its
     * size; anything else, null included, gives null.
     */
    static ImageIcon toImageIcon(Object icon) {
        if (icon instanceof ImageIcon) {
            return (ImageIcon) icon;
        }
        if (icon instanceof Icon) {
            Icon plain = (Icon) icon;
            // Sizes below 1 are raised to 1 because BufferedImage rejects a zero or negative width
            // or height; a 0 by 16 icon becomes a 1 by 16 image.
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, plain.getIconWidth()),
                    Math.max(1, plain.getIconHeight()), java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = image.createGraphics();
            plain.paintIcon(null, g, 0, 0);
            g.dispose();
            return new ImageIcon(image);
        }
        return null;
    }

    @Override
    public String getElementDescription() {
        return (String) mAction.getValue(Action.SHORT_DESCRIPTION);
    }

    @Override
    public boolean isElementEnabled() {
        return mAction.isEnabled();
    }

    @Override
    public boolean isPrimary() {
        return false;
    }

    @Override
    public boolean isPieMenu() {
        return false;
    }

    @Override
    public List<PieMenuElement> getPrimaryItems() {
        return Collections.emptyList();
    }

    @Override
    public int getSubSliceCount() {
        return 1;
    }

    @Override
    public void performElement(Component invoker, int x, int y) {
        if (mAction.isEnabled()) {
            // The event's source is the invoker and its command is the action command, which may
            // be null; x and y are not used.
            mAction.actionPerformed(new ActionEvent(invoker, ActionEvent.ACTION_PERFORMED, getElementCommand()));
        }
    }
}
