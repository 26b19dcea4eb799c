/*
 * Pie menu entry for the patient menu. Its label, description and icon come from the builder's
 * shared descriptor, and opening it gives a popup that the builder fills for the frame.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.RadialMenu.PieMenu;
import GuiUtilities.Util.RadialMenu.PieMenuComponent;

import MelvaVo.PatientMenuBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;

class PatientPieMenu extends PieMenu {

    private final PatientMenuBuilder element;
    private final ViewingFrame frame;

    public PatientPieMenu(PatientMenuBuilder element, ViewingFrame frame) {
        super(PatientMenuBuilder.patientMenuDescriptor.getLabel(),
            PatientMenuBuilder.patientMenuDescriptor.getDescription(),
            PatientMenuBuilder.patientMenuDescriptor.getIcon().get());
        this.element = element;
        this.frame = frame;
    }

    @Override
    public PieMenuComponent createPieMenuComponent() {
        // Builds a new popup on each call; the builder adds its items only when the popup is
        // displayed.
        return new PieMenuComponentPopup(element, frame);
    }
}
