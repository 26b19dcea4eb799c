/*
 * Swing markup panel with three mutually exclusive radio buttons (new region, add, subtract) that
 * write the chosen action into a ControlPanelModel. It also tracks which polygonal ROI in the
 * view's measurement tools it applies to. Its MarkupFactory builds a new panel for a view and
 * carries the previous panel's action into it. The panel re-checks the view's selected tool on
 * construction and on every accepted image-view or tool-selection event.
 */
package Viewer.Imaging.MeasurementTools;

import GuiUtilities.DataModels.DataModelComponentFactory;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.MarkupToolSelectionEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Markup.Markup;
import Viewer.Markup.MarkupController;
import Viewer.Markup.MarkupFactory;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.FlowLayout;
import java.util.EventObject;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PolygonalToolControlPanel implements Markup {
    private final JComponent component;
    private final ControlPanelModel model = new ControlPanelModel();
    /**
     * Stays null until the view's selected tool is exactly a PolygonalFreehandRoi; it is left
     * unchanged while a PolygonalCreationTool is selected.
     */
    private PolygonalFreehandRoi currentPolygon = null;

    PolygonalToolControlPanel(final ImageView view, final PolygonalToolControlPanel model) {
        // The action is stored before the buttons are built from the model. With no previous panel
        // this is "New Region", otherwise the previous panel's stored action.
        this.model.setProperty(ControlPanelModel.Action, actionOf(model));

        component = createButtonPanel(view);
        MarkupController.prepareComponent(component);

        // Picks up the tool already selected in the view, so the panel is correct before any event
        // arrives.
        updateCurrentTool(view.getMeasurementTools().getSelected());
        ResolutionManager.manageFontSize(component);
    }

    private static String actionOf(final PolygonalToolControlPanel model) {
        return (model == null)
                       ? "New Region"
                       : (String) model.model.getProperty(ControlPanelModel.Action);
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public void handleEvent(final EventObject event) {
        final ImageView view = MarkupController.getViewFor(event);
        // Events that MarkupController cannot map to a view are ignored and leave the tracked tool
        // as it was.
        if (view == null) {
            return;
        }

        updateCurrentTool(view.getMeasurementTools().getSelected());
    }

    private void updateCurrentTool(final MeasurementTool current) {
        // While a creation tool is active, the last freehand ROI is kept, so an operation under
        // way still targets it.
        if (current instanceof PolygonalCreationTool) {
            return;
        }
        if (!isPolygonalTool(current)) {
            currentPolygon = null;
        } else {
            currentPolygon = (PolygonalFreehandRoi) current;
        }
    }

    static boolean isPolygonalTool(final MeasurementTool current) {
        // Compares exact classes, so subclasses of PolygonalFreehandRoi do not count as polygonal
        // tools here.
        return (current != null) && (current.getClass() == PolygonalFreehandRoi.class);
    }

    /**
     * @return the tool associated to this view, if any.
     */
    public MeasurementTool getCurrentTool() {
        return currentPolygon;
    }

    public boolean isCreatingNewRegion() {
        return model.createNew();
    }

    public boolean isAddingRegion() {
        return model.isAddition();
    }

    private JComponent createButtonPanel(final ImageView view) {
        final DataModelComponentFactory factory = new DataModelComponentFactory();

        final JRadioButton newRegionButton = factory.createRadioButton(model,
                                                                       ControlPanelModel.Action,
                                                                       ControlPanelModel.NEW_LABEL);
        final JRadioButton addRegionButton = factory.createRadioButton(model,
                                                                       ControlPanelModel.Action,
                                                                       ControlPanelModel.ADD_LABEL);
        final JRadioButton subtractRegionButton = factory.createRadioButton(model,
                                                                            ControlPanelModel.Action,
                                                                            ControlPanelModel.SUBTRACT);

        // The ButtonGroup allows only one of the three buttons to be selected at a time.
        final ButtonGroup group = new ButtonGroup();
        group.add(newRegionButton);
        group.add(addRegionButton);
        group.add(subtractRegionButton);

        // Centred row with 10 pixels between buttons and no vertical gap.
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
        panel.add(newRegionButton);
        panel.add(addRegionButton);
        panel.add(subtractRegionButton);
        return panel;
    }

    public static MarkupFactory getFactory() {
        return new MarkupFactory() {
            @Override
            public Markup createMarkup(final ImageView view, final Markup other) {
                // Only a previous panel of this class passes its action on; any other markup
                // yields null, so the action falls back to "New Region".
                return new PolygonalToolControlPanel(view, other instanceof PolygonalToolControlPanel
                                                                   ? (PolygonalToolControlPanel) other
                                                                   : null);
            }

            @Override
            public boolean accepts(final EventObject event) {
                return (event instanceof ImageViewEvent) || (event instanceof MarkupToolSelectionEvent);
            }
        };
    }

}
