/*
 * Combines a JButton with a popup menu. A mouse listener records whether a press landed in the
 * rightmost ARROW_AREA_WIDTH pixels, and fireActionPerformed, which runs later in the same click,
 * reads that flag to choose between the menu and the action. initGui reserves that strip through
 * the margin, and paintComponent draws a triangle in it.
 */
package com.syrobex.lib.guiutilities.toolbar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A tool bar button with a drop-down arrow that opens a menu. When the button runs its action,
 * only a click on the arrow opens the menu; otherwise any click opens it.
 */
public class ActionDropDownButton extends JButton {

    /**
     * The pixel width of the arrow strip at the right edge, shared by the hit test, the margin and
     * the painting.
     */
    private static final int ARROW_AREA_WIDTH = 12;

    /**
     * Supplies the menu of a drop-down button.
     */
    public interface PopupMenuProvider {
        JPopupMenu getPopupMenu();
    }

    private final JPopupMenu mMenu;
    private final boolean mRunsAction;
    /**
     * Set on every mouse press and read when the button fires, since the press comes before that
     * click's action event.
     */
    private boolean mPressedOnArrow;

    /**
     * @param runsAction whether a click beside the arrow runs the action
     */
    public ActionDropDownButton(Action action, JPopupMenu menu, boolean runsAction) {
        super(action);
        mMenu = menu;
        mRunsAction = runsAction;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // With a button 60 pixels wide, presses at x 48 to 59 count as on the arrow.
                mPressedOnArrow = e.getX() >= getWidth() - ARROW_AREA_WIDTH;
            }
        });
        // Called from the constructor, so an override runs before a subclass's own fields are set.
        initGui();
    }

    /**
     * Leaves room on the right for the arrow.
     */
    protected void initGui() {
        // Falls back to 2 pixels on each side when the look and feel gives no margin.
        Insets margin = getMargin() == null ? new Insets(2, 2, 2, 2) : getMargin();
        // Widens only the right margin, so the label keeps its place and the arrow gets its strip.
        setMargin(new Insets(margin.top, margin.left, margin.bottom, margin.right + ARROW_AREA_WIDTH));
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
        // Without runsAction, any click opens the menu and the action never fires.
        if (!mRunsAction || mPressedOnArrow) {
            postToolbarMenu(mMenu);
            return;
        }
        super.fireActionPerformed(event);
    }

    /**
     * Shows the menu below the button.
     */
    protected void postToolbarMenu(JPopupMenu popup) {
        // A disabled button, or one without a menu, shows nothing.
        if (!isEnabled() || popup == null) {
            return;
        }
        // The point (0, height) in button coordinates puts the menu's top-left corner at the
        // button's bottom-left.
        popup.show(this, 0, getHeight());
    }

    @Override
    public Dimension getMinimumSize() {
        // Keeps layouts from shrinking the button below its preferred size, which would squeeze
        // out the arrow strip.
        return getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // With width 60, centerX is 60 - 6 - 2 = 52, inside the strip from 48 to 59.
        int centerX = getWidth() - ARROW_AREA_WIDTH / 2 - 2;
        int centerY = getHeight() / 2;
        // The disabled state is shown with a lighter foreground.
        g.setColor(isEnabled() ? getForeground() : getForeground().brighter());
        // A downward triangle 7 pixels wide and 4 high: the top edge runs from centerX - 3 to
        // centerX + 4 at centerY - 2, and the tip sits at centerX, centerY + 2.
        g.fillPolygon(new int[] {centerX - 3, centerX + 4, centerX}, new int[] {centerY - 2, centerY - 2, centerY + 2}, 3);
    }
}
