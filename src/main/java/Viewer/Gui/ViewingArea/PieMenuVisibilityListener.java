/*
 * Clears the owning ViewingPieMenu's pieMenu field when the menu is hidden, so the owner drops its
 * reference; becoming visible needs no action.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.RadialMenu.PieMenu;
import GuiUtilities.Util.RadialMenu.PieMenuPopupListener;

class PieMenuVisibilityListener implements PieMenuPopupListener {
    final ViewingPieMenu owner;

    PieMenuVisibilityListener(ViewingPieMenu owner) {
        this.owner = owner;
    }

    @Override
    public void pieMenuBecomesVisible(PieMenu menu) {
    }

    @Override
    public void pieMenuBecomesInvisible(PieMenu menu) {
        owner.pieMenu = null;
    }
}
