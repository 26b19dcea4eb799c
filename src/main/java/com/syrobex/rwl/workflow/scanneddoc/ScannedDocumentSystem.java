/*
 * Keeps one document viewer per workflow item and shows it in a single shared window. If an item
 * already has a cached viewer, a show request displays it at once. Otherwise a searching message
 * is shown and the search manager looks up the item's priors. Its callback then builds and caches
 * a viewer and repeats the show request, which now takes the cached branch. Viewers leave the
 * cache when their item is closed, when the mediator flags the order closed, or when the session
 * ends.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.documentviewer.WorklistDocumentViewer;
import com.syrobex.rwl.documentviewer.WorklistDocumentViewer.DocumentType;
import com.syrobex.rwl.documentviewer.WorklistDocumentViewer.ShowType;
import com.syrobex.rwl.todo.engine.PriorOrderSearcherFactory;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.scanneddoc.io.PriorOrdersSearcherManager;
import com.syrobex.rwl.workflow.scanneddoc.io.PriorOrdersSearcherManager.PriorOrderSearcherCallback;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewer;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.util.Map;
import java.util.Set;

import rx.Subscription;

public class ScannedDocumentSystem<T> {

    final WorklistDocumentViewer<T> mDocViewerWindow;

    final ScannedDocumentViewerBuilder<T> mDocComponentBuilder;

    /**
     * Keyed by item id; an entry exists only after priorsFound has built a viewer from the base
     * order and its priors. It is a plain HashMap with no locking.
     */
    private final Map<UniversalWorkflowItemId, ScannedDocViewer<T>> mScannedDocViewerCache;

    private final DocumentType mDocumentType;

    private final PriorOrdersSearcherManager mPriorOrdersSearcherManager;

    private final WorkflowMediatorListener mWorkflowMediatorListener;

    /**
     * Kept so handleSessionClosed can stop forwarding de-identification changes to the window.
     */
    private final Subscription mDeIdentificationSubscription;

    public ScannedDocumentSystem(
            final WorklistDocumentViewer<T> viewer,
                                 final ScannedDocumentViewerBuilder<T> builder,
                                 final PriorOrderSearcherFactory priest,
                                 final DeIdentificationManager deIdentificationManager) {
        mDocViewerWindow = viewer;
        mDocComponentBuilder = builder;
        // The factory is wrapped in a manager that can stop one item's search or all searches at
        // once.
        mPriorOrdersSearcherManager = new PriorOrdersSearcherManager(priest);
        mDocumentType = DocumentType.SCANNED_DOC;
        mScannedDocViewerCache = Maps.newHashMap();
        mWorkflowMediatorListener = createScannedDocWorkflowMediatorListener();
        mDeIdentificationSubscription =
                deIdentificationManager.onChange(bool -> mDocViewerWindow.setDeIdentify(bool));
    }

    /**
     * Order matters: unsubscribing and stopping searches first keeps late events from reaching a
     * disposed window or caching a viewer after cleanup.
     */
    public void handleSessionClosed() {
        mDeIdentificationSubscription.unsubscribe();
        mPriorOrdersSearcherManager.stopAllSearches();
        // Iterates over a copy because disposeScannedDocViewer removes entries; iterating the live
        // key set would throw ConcurrentModificationException.
        for (final UniversalWorkflowItemId universalItemId : ImmutableSet.copyOf(mScannedDocViewerCache.keySet())) {
            disposeScannedDocViewer(universalItemId);
        }
        mDocViewerWindow.dispose();
        mScannedDocViewerCache.clear();
    }

    public WorkflowMediatorListener getWorkflowMediatorListener() {
        return mWorkflowMediatorListener;
    }

    public DocumentType getDocumentType() {
        return mDocumentType;
    }

    public void showScannedDocuments(final UniversalWorkflowItemId universalItemId, final ShowType showType) {
        // A null selection leaves a cached viewer's current selection unchanged; after a search,
        // the callback passes it on as null.
        showScannedDocuments(universalItemId, null, showType);
    }

    public void showScannedDocuments(
            final UniversalWorkflowItemId universalItemId,
                                     final WorklistOrder selected, final ShowType showType) {

        // The cache and the window are used here without locks, so this entry point is tied to the
        // event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(universalItemId);

        if (isDocumentViewerCached(universalItemId)) {
            mDocViewerWindow.show(universalItemId, getDocumentType(), getCachedScannedDocumentViewer(universalItemId)
                    .getComponent(), showType);
            // The selection is applied only after the viewer is in the window, and only when a
            // non-null order was given.
            if (selected != null) {
                getCachedScannedDocumentViewer(universalItemId).getModel().setSelectedOrder(selected);
            }
        } else {
            searchForPriors(universalItemId, selected, showType);
        }
    }

    public void closeDocuments(final UniversalWorkflowItemId universalItemId) {
        // The item id is converted to the key the search manager uses, so a search still running
        // for this item does not later build a viewer.
        mPriorOrdersSearcherManager.stopSearching(WorklistOrderUtils.convert(universalItemId));
        disposeScannedDocViewer(universalItemId);
        // The window is cleared of this document type only when no item has a cached viewer; for
        // example, closing A while B is still cached leaves the window as it is.
        if (mScannedDocViewerCache.isEmpty()) {
            mDocViewerWindow.clear(getDocumentType());
        }
    }

    private WorkflowMediatorListener createScannedDocWorkflowMediatorListener() {
        return new WorkflowMediatorListener.WorkflowMediatorAdapter() {

            @Override
            public void flagOrderAsClosed(final OrderEvent event) {
                // Only disposes the item's viewer; unlike closeDocuments, it neither stops a
                // search nor clears the window.
                disposeScannedDocViewer(event.getLoadedItemId());
            }
        };
    }

    private void disposeScannedDocViewer(final UniversalWorkflowItemId universalItemId) {
        final ScannedDocViewer<T> viewer = getCachedScannedDocumentViewer(universalItemId);
        // Returns without effect for an id with no cached viewer, such as one closed twice or
        // closed before its priors arrived.
        if (viewer == null) {
            return;
        }
        viewer.dispose();
        removeScannedDocViewerFromCache(universalItemId);
    }

    private void searchForPriors(final UniversalWorkflowItemId universalItemId,
                                 final WorklistOrder selectedOrder, final ShowType showType) {
        // The placeholder uses the caller's showType, while the later results use FOLLOW_PREFERENCE
        // and errors FOLLOW_CURRENT_STATE.
        mDocViewerWindow.show(universalItemId, getDocumentType(),
            mDocComponentBuilder.buildInformationMessage(
                ScannedDocLocalization.getString("ScannedDocumentSystem.SearchingForPriors.Message")).getComponent(),
            showType);
        // The searching message stays up until priorsFound or errorOccured replaces it.
        mPriorOrdersSearcherManager.searchForMpiPriors(WorklistOrderUtils.convert(universalItemId),
            createPriorOrderSearcherCallback(universalItemId, selectedOrder));
    }

    private PriorOrderSearcherCallback createPriorOrderSearcherCallback(
            final UniversalWorkflowItemId universalItemId, final WorklistOrder selectedOrder) {
        return new PriorOrderSearcherCallback() {

            @Override
            public void priorsFound(final WorklistOrder baseOrder, final Set<WorklistOrder> priors) {
                // The viewer is cached before the show call below, so that call takes the cached
                // branch instead of starting another search.
                createScannedDocumentViewer(universalItemId, baseOrder, priors);
                showScannedDocuments(universalItemId, selectedOrder, ShowType.FOLLOW_PREFERENCE);
            }

            @Override
            public void errorOccured(final String errorMessage) {
                DebugUtilities.printError("ScannedDoc: search error[" + errorMessage + "], cannot display scanned " +
                                          "document.");
                // Nothing is cached on error, so the next show request for this item searches
                // again.
                mDocViewerWindow.show(universalItemId, getDocumentType(),
                        mDocComponentBuilder.buildErrorMessage(errorMessage).getComponent(),
                        ShowType.FOLLOW_CURRENT_STATE);
            }
        };
    }

    final void createScannedDocumentViewer(
            final UniversalWorkflowItemId universalItemId,
                                           final WorklistOrder baseOrder, final Set<WorklistOrder> priorOrders) {
        final ScannedDocViewer<T> docViewer =
                mDocComponentBuilder.buildScannedDocumentViewer(baseOrder, priorOrders);
        // put replaces any entry already stored for this id.
        mScannedDocViewerCache.put(universalItemId, docViewer);

    }

    private void removeScannedDocViewerFromCache(final UniversalWorkflowItemId universalItemId) {
        mScannedDocViewerCache.remove(universalItemId);
    }

    private ScannedDocViewer<T> getCachedScannedDocumentViewer(final UniversalWorkflowItemId universalItemId) {
        return mScannedDocViewerCache.get(universalItemId);
    }

    private boolean isDocumentViewerCached(final UniversalWorkflowItemId universalItemId) {
        return mScannedDocViewerCache.containsKey(universalItemId);
    }
}
