/*
 * Per-frame hub of the CAD marks feature. It builds the status tracker, a report processor and two
 * providers that share that processor and the marks action. One provider is registered with the
 * viewing area factory through addSlice and the other through addSeries. Frame events drive the
 * tracker: a grid reset requests the shown study, a study info event requests each listed study,
 * and a source string event resets everything. Parsed reports reach the processor through the
 * report callback and trigger a redraw.
 */
package com.syrobex.viewer.mammocad;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ErrorReporter;

import Viewer.Event.GridIndexEvent;
import Viewer.Event.SourceStringEvent;
import Viewer.Event.StudyInfoEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.OverlayProvider;
import Viewer.Imaging.SliceDisplay.OverlayProviderHolder;
import Viewer.Imaging.SliceDisplay.RenderableObjectProvider;
import Viewer.Imaging.SliceDisplay.RenderableProviderHolder;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.Study;

import com.syrobex.viewer.mammocad.model.CadReport;
import com.syrobex.viewer.mammocad.processor.MammoCadReportProcessor;
import com.syrobex.viewer.mammocad.rendering.MammoCadRenderableProvider;
import com.syrobex.viewer.mammocad.rendering.MammoCadSummaryProvider;

import java.util.EventObject;

import javax.swing.Action;

public class MammoCadViewingFrameController {

    /**
     * Priorities passed to the viewing area factory along with the two providers.
     */
    private static final int SLICE_PRIORITY = 100;
    private static final int OVERLAY_PRIORITY = 100;

    final ViewingFrame viewingFrame;
    final MammoCadStatusTracker statusTracker;
    final MammoCadReportProcessor reportProcessor = new MammoCadReportProcessor();
    private final RenderableObjectProvider overlayRenderer;
    private final OverlayProvider sliceRenderer;
    private final Action cadMarksAction;
    private final EventListener sliceChangeListener;
    private final EventListener studyLoadedListener;
    private final EventListener resetListener;

    public MammoCadViewingFrameController(ViewingFrame viewingFrame, Action cadMarksAction) {
        this.viewingFrame = viewingFrame;
        this.cadMarksAction = cadMarksAction;
        // The callback feeds this controller's report processor, which is the same one the
        // providers are given below.
        statusTracker = new MammoCadStatusTracker(viewingFrame, createReportCallback());
        overlayRenderer = new MammoCadRenderableProvider(this, reportProcessor, cadMarksAction);
        sliceRenderer = new MammoCadSummaryProvider(this, reportProcessor, cadMarksAction);
        sliceChangeListener = createSliceChangeListener();
        studyLoadedListener = createStudyLoadedListener();
        resetListener = createResetListener();
        // Listeners and providers are registered only after every field they use has been set.
        viewingFrame.addListener(GridIndexEvent.class, sliceChangeListener);
        viewingFrame.addListener(StudyInfoEvent.class, studyLoadedListener);
        viewingFrame.addListener(SourceStringEvent.class, resetListener);
        // Passes DICOM search results to the tracker so it learns which reports exist.
        viewingFrame.addDicomSearch(new CadReportLoadListener(statusTracker));
        viewingFrame.getViewingAreaFactory().addSlice(createOverlayProvider(overlayRenderer), OVERLAY_PRIORITY);
        viewingFrame.getViewingAreaFactory().addSeries(createSliceProvider(sliceRenderer), SLICE_PRIORITY);
    }

    /**
     * Should always be called on the EDT
     */
    final void reset() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Tracker and processor are cleared together so no data from the old source remains. The
        // action stays disabled and unselected until enableComponents turns it on again.
        statusTracker.reset();
        reportProcessor.clear();
        cadMarksAction.setEnabled(false);
        cadMarksAction.putValue(Action.SELECTED_KEY, false);
    }

    /**
     * Shows or hides the CAD marks rendering. Call must be on the EDT.
     */
    public void setMarksVisible(boolean visible) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // When the state already matches, there is nothing to update and no redraw.
        if ((Boolean) cadMarksAction.getValue(Action.SELECTED_KEY) == visible) {
            return;
        }
        cadMarksAction.putValue(Action.SELECTED_KEY, visible);
        refreshRendering();
    }

    /**
     * Call must be on the EDT.
     */
    public ExistenceStatus getExistenceStatus(String studyUid) {
        EventQueueUtilities.ensureEventDispatcherThread();
        return statusTracker.getExistenceStatus(studyUid);
    }

    /**
     * Suspends and then releases the viewing area's views; this is how the code forces a redraw
     * after reports or the toggle change.
     */
    void refreshRendering() {
        viewingFrame.getViewingArea().suspendViews();
        viewingFrame.getViewingArea().releaseViews();
    }

    private MammoCadReportCallback createReportCallback() {
        return new MammoCadReportCallback() {
            public void onReportLoaded(CadReport report, String studyInstanceUid) {
                // Stores the report under its study UID in the processor both providers share,
                // then redraws.
                reportProcessor.addReport(report, studyInstanceUid);
                refreshRendering();
            }

            public void onReportError(String message) {
                // Errors are shown through the session's error reporter; the study's status is
                // left as the tracker sets it.
                ErrorReporter.getInstance().reportMessage(viewingFrame.getSession(), message);
            }
        };
    }

    private EventListener createSliceChangeListener() {
        return new EventListener() {
            public void eventReceived(EventObject eventObject) {
                GridIndexEvent event = (GridIndexEvent) eventObject;
                // Only grid events that ask for a reset trigger a load request; other index
                // changes are ignored.
                if (!event.isResetRequested()) {
                    return;
                }
                String studyUid = getStudyUid(event.getGridIndex());
                if (studyUid == null) {
                    return;
                }
                statusTracker.requestLoad(studyUid);
            }

            // Returns null for an empty cell or for a cell with no series view; otherwise the UID
            // comes from the series header of the shown dataset.
            private String getStudyUid(int gridIndex) {
                ViewingGridElementState state = viewingFrame.getViewingArea().getCellAt(gridIndex);
                if (state.getStudy().equals(SeriesKey.EMPTY_KEY)) {
                    return null;
                }
                SeriesView view = state.getSeriesView();
                if (view == null) {
                    return null;
                }
                return view.getDataset().getSeriesHeader().getStudyInstanceUid();
            }
        };
    }

    private EventListener<StudyInfoEvent> createStudyLoadedListener() {
        return new EventListener() {
            public void handleStudyInfo(StudyInfoEvent event) {
                // Requests every study in the loaded info; the tracker skips studies that are
                // already known or pending.
                for (Study study : event.getStudyInfo().getSeriesSet()) {
                    statusTracker.requestLoad(study.getStudyInstanceUid());
                }
            }

            public void eventReceived(EventObject eventObject) {
                handleStudyInfo((StudyInfoEvent) eventObject);
            }
        };
    }

    private EventListener<EventObject> createResetListener() {
        return new EventListener<EventObject>() {
            public void eventReceived(EventObject eventObject) {
                // Any SourceStringEvent resets all CAD state for the frame.
                reset();
            }
        };
    }

    /**
     * Wraps the provider in the holder type the viewing area factory expects; the holder returns
     * the same instance on every call.
     */
    private static RenderableProviderHolder createOverlayProvider(final RenderableObjectProvider provider) {
        return new RenderableProviderHolder() {
            public RenderableObjectProvider getRenderableProvider() {
                return provider;
            }
        };
    }

    private static OverlayProviderHolder createSliceProvider(final OverlayProvider provider) {
        return new OverlayProviderHolder() {
            public OverlayProvider getOverlayProvider() {
                return provider;
            }
        };
    }

    /** Whether a study is known to have a CAD report. */
    public enum ExistenceStatus {
        /**
         * UNKNOWN is never stored; the tracker returns it for studies that have no entry.
         */
        UNKNOWN, TRUE, FALSE
    }
}
