/*
 * Keeps the viewer action's enabled state in step with what the viewing area shows. On execution,
 * it sends those studies to the request handler.
 */
package com.syrobex.viewer.anonymization;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.BaseActionHandler;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;

/**
 * Viewer action that is enabled only while the viewing area shows an IntelePACS study. Its enabled
 * state is recomputed on each ImageViewChangeEvent.
 */
class StudyViewerAnonymizationAction implements CachedAction {

    /**
     * Kept in a field so that the same listener instance can be removed when the frame closes.
     */
    private final EventListener listener;
    private final Action action;
    final AnonymizationRequestHandler handler;

    public StudyViewerAnonymizationAction(ViewingFrame frame, AnonymizationRequestHandler handler) {
        this.handler = handler;
        // The listener reads the action field only when an event arrives. By the time it is
        // registered below, the action has already been assigned.
        listener = createListener((AbstractMainframe) frame);
        action = frame.createAction("ANON_STUDY", createHandler(frame));
        // The action stays disabled until the first ImageViewChangeEvent triggers a recomputation.
        action.setEnabled(false);
        frame.addFrameClosedListener(closedFrame -> {
            closedFrame.removeListener(ImageViewChangeEvent.class, listener);
        });
        frame.addListener(ImageViewChangeEvent.class, listener);
    }

    @Override
    public Action getAction() {
        return action;
    }

    private EventListener createListener(AbstractMainframe frame) {
        return event -> action.setEnabled(hasSelectedStudies(frame));
    }

    private static boolean hasSelectedStudies(AbstractMainframe frame) {
        return !findSelectedStudies(frame).isEmpty();
    }

    private BaseActionHandler createHandler(ViewingFrame frame) {
        return new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent actionEvent) {
                handler.handleAnonymizationRequest(
                        StudyKeySet.fromStudyInfos(findSelectedStudies(frame)));
            }
        };
    }

    // Studies shown in the viewing area that have at least one series from an IntelePACS source.
    static Set<Study> findSelectedStudies(AbstractMainframe frame) {
        // The search goes from each displayed series up to its study, then through all of that
        // study's series. A study therefore qualifies even if the IntelePACS series is not the one
        // on screen. Views without series info, series without a study and studies without a
        // series list are skipped. The final set removes a study that appears in several views.
        return frame.getViewingArea().getSeriesViews().stream()
            .map(SeriesView::getSeriesInfo)
            .filter(Objects::nonNull)
            .map(Series::getStudy)
            .filter(Objects::nonNull)
            .map(Study::getSeriesList)
            .filter(Objects::nonNull)
            .flatMap(List::stream)
            .filter(s -> ActionCache.isIntelePacsSource(s.getDataSourceProvider()))
            .map(Series::getStudy)
            .collect(Collectors.toSet());
    }
}
