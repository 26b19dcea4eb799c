/*
 * Popup shown when the patient pie menu entry opens. Each display clears the popup, lets the
 * patient menu builder add items through a MinimalJPopupMenuAdaptor that wraps it, fits it to the
 * screen and shows it at the given point. Hiding and disposing both empty the popup and make it
 * invisible.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Util.RadialMenu.PieMenuComponent;

import MelvaVo.PatientMenuBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Component;

import javax.swing.JPopupMenu;

class PieMenuComponentPopup extends JPopupMenu implements PieMenuComponent {
    private final PatientMenuBuilder element;
    private final ViewingFrame frame;

    public PieMenuComponentPopup(PatientMenuBuilder element, ViewingFrame frame) {
        this.element = element;
        this.frame = frame;
        ResolutionManager.manageFontAndIconSize(this);
    }

    @Override
    public void displayComponent(Component component, int x, int y) {
        populateMenu();
        // Fitting happens after the popup is filled, so the size it uses is that of the new items.
        GuiUtilities.fitToScreen(this);
        show(component, x, y);
    }

    private void populateMenu() {
        removeAll();
        MinimalJPopupMenuAdaptor menu = new MinimalJPopupMenuAdaptor(this);
        element.populateMenu(frame, menu);
    }

    @Override
    public void hideComponent() {
        removeAll();
        setVisible(false);
    }

    @Override
    public void disposeComponent() {
        removeAll();
        setVisible(false);
    }
}
