/*
 * Drives study anonymization as a hierarchical state machine. From idle, a dialog context with
 * studies shows a confirmation and enters anonymize, whose first substate waits for search
 * results. The results are shown for the user to confirm, a confirmed request is sent to the
 * anonymization service asynchronously, and its result returns the machine to idle. A
 * ThrowableHolder in any state shows an error and waits for an ErrorHandledEvent before idling, a
 * cancel during anonymize returns to idle, and a close event ends the machine and stops the actor.
 * The view shows dialogs, while the host is told of requests, cleared on idle and error entry, and
 * supplies the data source.
 */
package com.syrobex.viewer.anonymization;

import static com.syrobex.lib.logging.DebugUtilities.printError;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;
import static com.syrobex.tools.lib.concurrent.Invoker.EVENT_THREAD_INVOKER;

import MelvaVo.AnonymizationDialogContext;
import MelvaVo.CancelEvent;
import MelvaVo.CloseEvent;
import MelvaVo.ErrorHandledEvent;
import MelvaVo.PatientSearchContext;
import MelvaVo.ThrowableHolder;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequest;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationRequestResult;
import com.syrobex.ivservice.protocol.anonymization.IvAnonymizationService1;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.actor.EdtStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.States;

public class AnonymizationActor extends EdtStateMachineActor {

    private static final String TAG = "AnonymizationActor";

    final AnonymizationHost host;
    final AnonymizationView view;

    private static final String STATE_TOP = "top";
    private static final String STATE_IDLE = "idle";
    private static final String STATE_ERROR_HANDLING = "error_handling";

    private static final String STATE_ANONYMIZE = "anonymize";
    private static final String STATE_SEARCHING = "searching";
    private static final String STATE_USER_CONFIRMING = "user_confirming";
    private static final String STATE_ANONYMIZING = "anonymizaing";

    AnonymizationActor(AnonymizationHost host, AnonymizationView view, String contextKey, EventBus eventBus,
        EventRecorder eventRecorder) {
        super("AnonymizationActor_" + contextKey, eventBus, eventRecorder);
        this.host = host;
        this.view = view;
        // host and view are assigned before init(), so anything init starts already sees them.
        init();
    }

    /**
     * Protected, so a subclass can supply a different machine; the opId from getInitialBehavior
     * becomes the machine's operation id.
     */
    protected AbstractStateMachine createStateMachine(String opId) {
        return new StateMachine(this, opId, getEventRecorder());
    }

    @Override
    protected Object getInitialBehavior(String initialId) {
        return createStateMachine(initialId);
    }

    /**
     * anonymize is a composite state whose initial substate is searching, so a transition to
     * anonymize lands in searching. Handlers declared on anonymize cover all three of its
     * substates.
     */
    @States(
            states = {
                @State(name = STATE_IDLE, parent = STATE_TOP),
                @State(name = STATE_ERROR_HANDLING, parent = STATE_TOP),
                @State(name = STATE_ANONYMIZE, parent = STATE_TOP, init = STATE_SEARCHING),
                @State(name = STATE_SEARCHING, parent = STATE_ANONYMIZE),
                @State(name = STATE_USER_CONFIRMING, parent = STATE_ANONYMIZE),
                @State(name = STATE_ANONYMIZING, parent = STATE_ANONYMIZE),
            })
    public static class StateMachine extends AbstractStateMachine {

        final AnonymizationActor actor;

        public StateMachine(AnonymizationActor actor, String opId, EventRecorder eventRecorder)
            throws StateMachineBuildingException {
            super(opId, eventRecorder);
            this.actor = actor;
        }

        @EventExecutorService.ExecutionExceptionHandler
        public void executionExceptionHandler(Throwable cause) {
            // Only logs the throwable and does not change state.
            printException("Possible programmer error:", cause);
        }

        @InitialState(init = STATE_IDLE)
        public final void initial() {
            // do nothing
        }

        @FinalState
        public final void closed() {
            // Reached only through the top-level CloseEvent handler, and stops the owning actor.
            actor.stop();
        }

        @StateEventHandler(state = STATE_TOP)
        public final EventStatus top(CloseEvent closeEvent) {
            return transitionTo("closed");
        }

        @StateEventHandler(state = STATE_TOP)
        public final EventStatus top(ThrowableHolder throwableHolder) {

            actor.view.showError(actor, throwableHolder.cause);
            return transitionTo(STATE_ERROR_HANDLING);
        }

        @StateEntryHandler(state = STATE_IDLE)
        public final void idleEntry() {
            actor.view.dismiss();
            actor.host.clear();
        }

        @StateEventHandler(state = STATE_IDLE)
        public final EventStatus idle(AnonymizationDialogContext context) {
            // An empty study set hides the dialog and stays idle, without notifying the host or
            // showing a confirmation.
            if (context.anonymizer.isEmpty()) {
                actor.view.hideDialog();
                return ReturnStatus.HANDLED;
            }

            actor.view.showConfirmation(actor, context.anonymizer, context.dialogOwner);
            // The host receives this actor as an ActorRef along with the studies, and the machine
            // then waits in searching for a PatientSearchContext.
            actor.host.onAnonymizationRequest(actor, context.anonymizer);
            return transitionTo(STATE_ANONYMIZE);

        }

        @StateEntryHandler(state = STATE_ERROR_HANDLING)
        public final void errorHandlingEntry() {
            actor.host.clear();
        }

        @StateEventHandler(state = STATE_ERROR_HANDLING)
        public final EventStatus errorHandling(ErrorHandledEvent errorHandledEvent) {
            return transitionTo(STATE_IDLE);
        }

        @StateEventHandler(state = STATE_ANONYMIZE)
        public final EventStatus anonymize(AnonymizationDialogContext context) {
            printError(
                "Possible programmer error, ignoring unexpected request event while in state." + getStateName());
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = STATE_ANONYMIZE)
        public final EventStatus anonymize(CancelEvent cancelEvent) {
            return transitionTo(STATE_IDLE);
        }

        @StateEventHandler(state = STATE_SEARCHING)
        public final EventStatus searching(PatientSearchContext context) {

            // Truncated results are refused. The dispatched ThrowableHolder is handled by the top
            // state, which moves the machine to error handling.
            if (context.searchCriteria.isTruncated()) {
                dispatch(new ThrowableHolder(new AnonymizationException("Series search results truncated")));
                return ReturnStatus.HANDLED;
            }

            // The request is built from all the studies found, and the view displays it while the
            // machine waits for the user's AnonymizationRequest.
            actor.view.showSearchResults(AnonymizationRequest.create(context.searchCriteria.getStudies()));
            return transitionTo(STATE_USER_CONFIRMING);
        }

        @StateEventHandler(state = STATE_USER_CONFIRMING)
        public final EventStatus userConfirming(AnonymizationRequest request) {
            // An empty confirmed request goes straight back to idle without calling the service.
            if (request.isEmpty()) {
                return transitionTo(STATE_IDLE);
            }

            // This only starts the call. Its result or failure arrives later as an event while the
            // machine is in anonymizing.
            requestAnonymization(request);

            return transitionTo(STATE_ANONYMIZING);
        }

        @StateEventHandler(state = STATE_ANONYMIZING)
        public final EventStatus anonymizing(IvAnonymizationRequestResult result) {
            // The result's contents are only logged at trace level and not checked; its arrival
            // alone moves the machine back to idle.
            printTrace("Got result [" + result + "] from anonymization back-end");
            return transitionTo(STATE_IDLE);
        }

        private void requestAnonymization(AnonymizationRequest anonymizationRequest) {
            // Copies the series UIDs and the note into the protocol request. Success dispatches
            // the result itself, failure dispatches a ThrowableHolder, and both go through the
            // event-thread invoker.
            IvAnonymizationRequest anonymizerRequest =
                new IvAnonymizationRequest(anonymizationRequest.getSeriesUids(), anonymizationRequest.getNote());
            CallableUtilities.executeAsync(() -> getService().requestAnonymization(anonymizerRequest))
                .onSuccess(this::dispatch)
                .onException(cause -> dispatch(new ThrowableHolder(cause)))
                .setInvoker(EVENT_THREAD_INVOKER);
        }

        private IvAnonymizationService1 getService() {
            // Called inside the async task, so the IllegalStateException thrown when the data
            // source has no anonymization service is routed to onException as a ThrowableHolder.
            return actor.host.getDataSource()
                .getAnonymizationService()
                .findService()
                .orElseThrow(
                    () -> new IllegalStateException(
                        "Probable programmer error. Don't have a IvAnonymizationService to use!"));
        }
    }
}
