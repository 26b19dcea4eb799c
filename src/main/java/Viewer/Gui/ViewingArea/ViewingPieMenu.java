/*
 * Builds and shows the radial menu for an image view. Each show reads the modality of the clicked
 * view and loads that modality's configured item list. It turns each entry into a patient submenu
 * or a registered frame action, then shows the menu with a listener that clears the pieMenu field
 * when the menu closes. The constructor needs a viewing frame and an image cache that is a
 * PatientMenuBuilder.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.RadialMenu.DefaultPieMenu;
import GuiUtilities.Util.RadialMenu.PieMenu;
import GuiUtilities.Util.RadialMenu.PieMenuItem;
import GuiUtilities.Util.RadialMenu.PieMenuPopupListener;

import MelvaVo.PatientMenuBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.UserConfiguration.RadialMenu.PreferenceRadialMenuStore;
import Viewer.Preferences.UserConfiguration.RadialMenu.RadialMenuStore;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;

public class ViewingPieMenu {

    private final ViewingFrame frame;
    private final PatientMenuBuilder viewer;
    private final RadialMenuStore radialMenuConfig;
    PieMenu pieMenu;

    public ViewingPieMenu(ViewingFrame frame) {
        // Throws IllegalStateException for any frame type that is not a viewing frame.
        Preconditions.checkState(frame.getFrameType().isViewingFrame(),
                "PieMenu is available only if frame type is VIEWER or EXTENSION_WINDOW");
        this.frame = frame;
        viewer = (PatientMenuBuilder) frame.createDataFilterSupplier().getImageCache();
        this.radialMenuConfig = new PreferenceRadialMenuStore(this.frame.getSession().getPreferences().getPreferenceNode());
    }

    public void show(Component popupTrigger, int mouseX, int mouseY) {
        final ScaleFactor scaleFactor = getScaleFactor(popupTrigger);
        pieMenu = new DefaultPieMenu("Image Pie Menu", scaleFactor);
        // popupTrigger must be an ImageView; any other component fails the cast.
        ImageDataset dataset = ((ImageView)popupTrigger).getSliceDisplay().getDataset().getSeries();
        LogicalModality modality;
        // Empty, active or animated datasets take the modality of the layout manager's current
        // study, or UNKNOWN if there is none; otherwise the dataset's own series modality is
        // mapped through the registry.
        if (dataset.isEmpty() || dataset.isActive() || dataset.isAnimated()) {
            Study study = frame.getLayoutManager().getCurrentStudy();
            modality = study == null ? LogicalModality.UNKNOWN : study.getModality();
        } else {
            modality = ModalityRegistry.forModality(dataset.getStudySeries().getModality());
        }

        for (String action : radialMenuConfig.getConfiguration(modality).getItems()) {
            // The literal entry PatientMenu adds the patient submenu instead of an action.
            if (action.equals("PatientMenu")) {
                pieMenu.add(new PatientPieMenu(viewer, frame));
            } else if (frame.getSession().getActionRegistry().isRegistered(action)) {
                final Action registeredAction = frame.findAction(action);
                // A registered name that the frame cannot resolve is skipped without a trace
                // message.
                if (registeredAction != null) {
                    pieMenu.add(new PieMenuItem(registeredAction));
                }
            } else {
                DebugUtilities.printTrace("Radial Menu for Modality " + modality + " could not include action " + action +
                            ". The related feature may be not enabled or available");
            }
        }

        // pieMenu keeps the new menu until the listener clears it on close.
        pieMenu.showNow(popupTrigger, mouseX, mouseY, createPopupListener());
    }

    private PieMenuPopupListener createPopupListener() {
        return new PieMenuVisibilityListener(this);
    }


    private static ScaleFactor getScaleFactor(Component component) {
        // Components that are not Swing components get a scale factor of one.
        if (component instanceof JComponent) {
            return ScaleFactor.getProperty((JComponent)component);
        } else {
            return ScaleFactor.ONE;
        }
    }

}
