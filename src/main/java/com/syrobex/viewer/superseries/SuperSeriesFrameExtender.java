/*
 * Connects one frame's super-series state to a toolbar toggle. It owns a
 * DefaultSuperSeriesFrameState for the frame and a toggle action that, when fired, toggles the
 * frame's current series view through SuperSeriesController. SuperSeriesEvent and
 * ImageViewChangeEvent both rerun updateAction on the current handle, and SourceStringEvent
 * unselects and disables the action. The extender exists only for frames that SuperSeriesFeature
 * accepts.
 */
package com.syrobex.viewer.superseries;

import GuiUtilities.Event.EventListener;

import MelvaVo.AdvancedVisualizationExtender;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.SourceStringEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.DatasetUtils;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JToolBar;

public class SuperSeriesFrameExtender extends FrameExtender {

    private final SuperSeriesFrameState state;
    private final EventListener viewChangeListener;
    private final EventListener resetListener;
    /**
     * The toolbar button follows this action's enabled flag and SELECTED_KEY, so updateAction and
     * the reset listener control the button through it.
     */
    final Action toggleAction;

    public SuperSeriesFrameExtender(final ViewingFrame frame) {
        super(frame.getSession());
        state = new DefaultSuperSeriesFrameState(frame);
        toggleAction = frame.createAction(SuperSeriesFeature.FEATURE_ID, new ActionHandler() {
            @Override
            public void handle(ActionEvent event) {
                toggleSelectedView(frame);
            }
        });
        viewChangeListener = new EventListener() {

            @Override
            public void eventReceived(EventObject event) {
                updateAction(frame.getCurrentHandle());
            }
        };
        resetListener = createResetListener();
        frame.addListener(SuperSeriesEvent.class, viewChangeListener);
        frame.addListener(ImageViewChangeEvent.class, viewChangeListener);
        frame.addListener(SourceStringEvent.class, resetListener);
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        // The button is added only to the STACKING toolbar; false tells the caller that nothing
        // was added for other categories.
        if (category != ToolBarCategory.STACKING) {
            return false;
        }
        toolBar.add(FrameExtender.createToggleButton(toggleAction));
        return true;
    }

    public SuperSeriesFrameState getState() {
        return state;
    }

    private void toggleSelectedView(ViewingFrame frame) {
        SeriesView seriesView = frame.getCurrentHandle();
        if (seriesView == null) {
            return;
        }
        // Goes through the controller, so the state is looked up from the view's own main frame.
        SuperSeriesController.toggleSuperSeries(seriesView);
    }

    void updateAction(SeriesView seriesView) {
        boolean allowed = isToggleAllowed(seriesView);
        toggleAction.setEnabled(allowed);
        // SELECTED_KEY mirrors the status even when the action is disabled; a null view reads as
        // false through the controller's null state.
        toggleAction.putValue(AbstractAction.SELECTED_KEY, SuperSeriesController.isSuperSeries(seriesView));
        // A view that is still super series but no longer allowed (for example, an MPR view) is
        // toggled once here; in DefaultSuperSeriesFrameState that toggle fires a SuperSeriesEvent,
        // which runs this method again through viewChangeListener.
        if (!allowed && SuperSeriesController.isSuperSeries(seriesView)) {
            SuperSeriesController.toggleSuperSeries(seriesView);
        }
    }

    /**
     * Checks run in order: a view is present, its current slice has a valid image, it is not an
     * MPR view, and its effective modality does not want single-image datasets under the series'
     * splitting policy.
     */
    private boolean isToggleAllowed(SeriesView seriesView) {
        if (seriesView == null) {
            return false;
        }
        ImageView view = seriesView.getCurrentImageView();
        if (!view.getSliceDisplay().hasValidImage()) {
            return false;
        }
        if (AdvancedVisualizationExtender.isMprView(view)) {
            return false;
        }
        view.getMainframe().getSession();
        return !Modality.wantsSingleImageDatasets(DatasetUtils.getEffectiveModality(view.getDataset(), true),
                                                  seriesView.getSeriesInfo().getSplittingPolicy());
    }

    private EventListener createResetListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject eventObject) {
                // The action stays unselected and disabled until the next SuperSeriesEvent or
                // ImageViewChangeEvent reruns updateAction.
                toggleAction.putValue(AbstractAction.SELECTED_KEY, false);
                toggleAction.setEnabled(false);
            }
        };
    }
}
