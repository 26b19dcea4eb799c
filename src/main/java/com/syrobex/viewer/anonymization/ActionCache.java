/*
 * Keeps one anonymization Swing Action per main frame, creating it the first time it is requested.
 * Viewing frames get a StudyViewerAnonymizationAction and register a close listener that removes
 * the entry. Search frames get a DicomSearchAnonymizationAction that stays cached. Callers can
 * disable a frame's cached action, but this class never re-enables one.
 */
package com.syrobex.viewer.anonymization;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;

import java.util.Map;
import java.util.Optional;

import javax.swing.Action;

class ActionCache {

    /**
     * Keyed by the frame object. cacheAction adds entries, and the close listener removes them for
     * viewing frames.
     */
    private final Map<AbstractMainFrame, CachedAction> actionCache = Maps.newHashMap();

    /**
     * Unchecked cast to whatever type the caller's context infers, so a wrong type fails with
     * ClassCastException at the caller's assignment rather than here.
     */
    static <O> O cast(Object object) {
        return (O) object;
    }

    /**
     * Returns true only for a DataSource whose type equals the IntelePacs data source type, and
     * false for null or any other object.
     */
    static final boolean isIntelePacsSource(Object source) {
        if (source != null && source instanceof com.syrobex.viewer.datasource.DataSource) {
            com.syrobex.viewer.datasource.DataSource dataSourceActor = (com.syrobex.viewer.datasource.DataSource) source;
            return IntelePacsFactory.dataSourceType.equals(dataSourceActor.getType());
        }

        return false;
    }

    Action getAction(AbstractMainFrame mainFrame, AnonymizationRequestHandler handler) {
        checkViewingFrame(mainFrame);
        return cacheAction(mainFrame, newCachedActionFactory(mainFrame, handler));
    }

    /**
     * Behaves exactly like getAction. Both require a viewing frame and share the same single cache
     * entry per frame.
     */
    Action getViewerAction(AbstractMainFrame mainFrame, AnonymizationRequestHandler handler) {
        checkViewingFrame(mainFrame);
        return cacheAction(mainFrame, newCachedActionFactory(mainFrame, handler));
    }

    Action getSearchAction(AbstractMainFrame mainFrame, AnonymizationRequestHandler handler) {
        // Throws IllegalStateException unless the frame is a SEARCH frame.
        Preconditions.checkState(
            mainFrame.getFrameType() == FrameType.SEARCH, "Expected to extend SEARCH frame types.");
        return cacheAction(mainFrame, createActionFactory(handler));
    }

    void setActionEnabled(AbstractMainFrame mainFrame, boolean enabled) {
        // Only disabling acts: passing true does nothing, and a frame with no cached action is
        // ignored.
        if (!enabled) {
            Optional.ofNullable(actionCache.get(mainFrame))
                .ifPresent(cachedAction -> cachedAction.getAction().setEnabled(false));
        }
    }

    private static void checkViewingFrame(AbstractMainFrame mainFrame) {
        Preconditions.checkState(
            mainFrame.getFrameType().isViewingFrame(), "Expected to extend Viewer frame types.");
    }

    private static CachedActionFactory createActionFactory(AnonymizationRequestHandler handler) {
        return () -> new DicomSearchAnonymizationAction(handler);
    }

    private CachedActionFactory newCachedActionFactory(
        AbstractMainFrame mainFrame, AnonymizationRequestHandler handler) {
        // The close listener is registered inside the factory, so it is added only once, when the
        // action is first created, not on every lookup.
        return () -> {
            // drop the cached action once its frame is closed
            ((ViewingFrame) mainFrame).addFrameClosedListener(frame -> {
                actionCache.remove(frame);
            });
            return new StudyViewerAnonymizationAction((ViewingFrame) mainFrame, handler);
        };
    }

    /**
     * On a miss the factory runs once and its result is stored. Later calls for the same frame
     * return that same Action, whatever factory they pass.
     */
    private Action cacheAction(AbstractMainFrame mainFrame, CachedActionFactory createAction) {
        Optional<CachedAction> cachedAction = Optional.ofNullable(actionCache.get(mainFrame));
        if (!cachedAction.isPresent()) {
            cachedAction = Optional.of(createAction.create());
            actionCache.put(mainFrame, cachedAction.get());
        }
        return cachedAction.get().getAction();
    }
}
