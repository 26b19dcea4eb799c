/*
 * Decides whether an opened worklist order can be dictated and publishes the result as events
 * keyed by workflow item id. With a local order state tracker, an order is dictatable while its
 * local state is DICTATING, and tracker changes keep pushing events; without one, the order's
 * completed status decides, once per call. All events go through one shared BehaviorSubject, and
 * each caller of dictatableEventStream gets a view filtered to its own order.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class DictatableOrderStrategy {

    private final Optional<LocalOrderStateTracker> mLocalOrderStateTracker;
    /**
     * Holds the latest event for any order.
     */
    final BehaviorSubject<DictatableEvent> mSubject = BehaviorSubject.create();

    public DictatableOrderStrategy(Optional<LocalOrderStateTracker> localOrderStateTracker) {
        mLocalOrderStateTracker = localOrderStateTracker;

        // The listener is registered only when a tracker exists, so without one no events follow
        // the single one pushed by each call.
        if (mLocalOrderStateTracker.isPresent()) {
            DebugUtilities.printTrace("DictatableOrderStrategy will rely on LocalState to determine if an opened order is 'dictatable'");
            mLocalOrderStateTracker.get().addListener(createLocalStateListener());
        } else {
            DebugUtilities.printTrace("DictatableOrderStrategy will rely on the HL7 completed status (CM) to determine if an opened order is 'dictatable'");
        }
    }

    /**
     * Pushes the current verdict before returning, and because the subject replays its latest
     * value, a subscriber that arrives at once receives it. For example, a call for order A pushes
     * (A, true) and A's subscriber sees it; a later event for order B is dropped by the filter,
     * and if B's event lands before A subscribes, A's subscriber sees nothing until A changes.
     */
    public Observable<DictatableEvent> dictatableEventStream(final WorklistOrder order) {
        final WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorfklowItemId(order);

        final boolean isDictatable;
        if (mLocalOrderStateTracker.isPresent()) {
            isDictatable = mLocalOrderStateTracker.get().getLocalState(workflowItemId) == LocalState.DICTATING;
        } else {
            isDictatable = com.syrobex.rwl.util.WorklistOrderUtils.isOrderCompleted(order);
        }

        final String lastPart = isDictatable ? "] is dictatable" : "] is NOT dictatable";
        DebugUtilities.printTrace("DictatableOrderStrategy determines order acc# " +
                order.getAccessionNumber() +
                " [status " + order.getProperty(WorklistOrder.ComputedOrderStatus) +
                lastPart);
        mSubject.onNext(new DictatableEvent(workflowItemId, isDictatable));

        return mSubject.asObservable().filter(filterOrder(WorklistOrderUtils.extractWorfklowItemId(order)));
    }

    private static Func1<DictatableEvent, Boolean> filterOrder(final WorkflowItemId workflowItemId) {
        return new Func1<DictatableEvent, Boolean>() {
            @Override
            public Boolean call(DictatableEvent event) {
                return (event.mWorkflowItemId.equals(workflowItemId));
            }
        };
    }

    private LocalStateListener<WorkflowItemId, LocalState> createLocalStateListener() {
        return new LocalStateListener<WorkflowItemId, LocalState>() {
            @Override
            public void stateChanged(LocalStateEvent<WorkflowItemId, LocalState> orderLocalStateEvent) {
                // A cleared local state means not dictatable; any state other than null or
                // DICTATING emits nothing, so subscribers keep the last value.
                if (orderLocalStateEvent.getLocalState() == null) {
                    mSubject.onNext(new DictatableEvent(orderLocalStateEvent.getWorkflowItemId(), false));
                } else if (orderLocalStateEvent.getLocalState() == LocalState.DICTATING) {
                    mSubject.onNext(new DictatableEvent(orderLocalStateEvent.getWorkflowItemId(), true));
                }
            }
        };
    }

    /**
     * Value pairing a workflow item id with its dictatable flag, exposed both as public final
     * fields and through getters.
     */
    public static class DictatableEvent {

        public final WorkflowItemId mWorkflowItemId;
        public final boolean mIsDictatable;

        public DictatableEvent(WorkflowItemId workflowItemId, boolean isCurrentlyDictatable) {
            this.mWorkflowItemId = workflowItemId;
            this.mIsDictatable = isCurrentlyDictatable;
        }

        public WorkflowItemId getWorkflowItemId() {
            return mWorkflowItemId;
        }

        public boolean isDictatable() {
            return mIsDictatable;
        }

    }


}
