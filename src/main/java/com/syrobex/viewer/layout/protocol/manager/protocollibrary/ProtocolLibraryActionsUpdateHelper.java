/*
 * Coordinates the status display and action enabling around protocol library operations.
 * startAction marks an action as started, shows its text and disables the controller's actions.
 * saveProtocolDefinitionWrapper stores the wrapper through the repository and attaches success,
 * cancel, exception and finally callbacks. The default finally callback marks the action done and
 * re-enables actions. The package-private factories build callbacks that put a message in the
 * status and write it to the log.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerActionStatus;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;

import java.util.Objects;
import java.util.function.Consumer;

public class ProtocolLibraryActionsUpdateHelper {
    private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);
    private final AlmProtocolRepository mProtocolRepository;
    private final ProtocolLibraryController mProtocolLibraryController;
    private final ProtocolManagerActionStatus mProtocolManagerActionStatus;

    public ProtocolLibraryActionsUpdateHelper(final ProtocolLibraryController protocolLibraryController,
            final AlmProtocolRepository protocolRepository,
            final ProtocolManagerActionStatus protocolManagerActionStatus) {
        mProtocolRepository = Objects.requireNonNull(protocolRepository);
        mProtocolLibraryController = Objects.requireNonNull(protocolLibraryController);
        mProtocolManagerActionStatus = Objects.requireNonNull(protocolManagerActionStatus);
    }

    /**
     * The actionStarted and disableActions calls here are matched by actionDone and enableActions
     * in the runnable from createSaveFinallyRunnable, which the first save overload installs.
     */
    public void startAction(final String statusText) {
        mProtocolManagerActionStatus.actionStarted();
        mProtocolManagerActionStatus.setStatusMessage(statusText);
        mProtocolLibraryController.disableActions();
    }

    public void saveProtocolDefinitionWrapper(final SequenceProtocolDefinitionWrapper protocolDefinitionWrapper,
            final Consumer<Throwable> exceptionHandler, final String bindToPatientFailedText,
            final String bindToPatientCancelText) {
        // The two overloads order their parameters differently: here the exception handler comes
        // before the texts, and the forwarding call rearranges them and adds the default finally
        // runnable.
        saveProtocolDefinitionWrapper(protocolDefinitionWrapper, bindToPatientFailedText, bindToPatientCancelText,
                exceptionHandler, createSaveFinallyRunnable());
    }

    public void saveProtocolDefinitionWrapper(final SequenceProtocolDefinitionWrapper protocolDefinitionWrapper,
            final String bindToPatientFailedText, final String bindToPatientCancelText,
            final Consumer<Throwable> exceptionHandler, final Runnable finallyHandler) {
        final Consumer<SequenceProtocolDefinitionWrapper> saveSuccessConsumer;
        // A wrapper with an id present only reports success. One without an id goes through
        // CaptureUtilities.activateNewProtocolConsumer, which receives the repository, the text,
        // the plain success consumer and the exception handler.
        if (protocolDefinitionWrapper.getProtocolDefinitionId().isPresent()) {
            saveSuccessConsumer = createSaveSuccessConsumer(bindToPatientFailedText);
        } else {
            saveSuccessConsumer = CaptureUtilities.activateNewProtocolConsumer(mProtocolRepository,
                    bindToPatientFailedText, createSaveSuccessConsumer(bindToPatientFailedText), exceptionHandler);
        }

        // The invoker is set on the returned object before any handler is attached, and all four
        // handlers are registered on that same chain.
        mProtocolRepository.setProtocol(protocolDefinitionWrapper)
                .setInvoker(Invoker.EVENT_THREAD_INVOKER)
                .onSuccess(saveSuccessConsumer)
                .onCancel(createCancelSaveRunnable(bindToPatientCancelText))
                .onException(exceptionHandler)
                .onFinally(finallyHandler);
    }

    Consumer<SequenceProtocolDefinitionWrapper> createSaveSuccessConsumer(final String message) {
        return wrapper -> {
            mProtocolManagerActionStatus.setStatusMessage(message);
            // Each of these factories shows the text in the status and writes the same text to the
            // trace log.
            mLogger.printTrace(message);
        };
    }

    Runnable createCancelSaveRunnable(final String message) {
        return () -> {
            mProtocolManagerActionStatus.setStatusMessage(message);
            mLogger.printTrace(message);
        };
    }

    Runnable createSaveFinallyRunnable() {
        return () -> {
            mProtocolManagerActionStatus.actionDone();
            // Runs as the onFinally handler of the default save overload, passing false to the
            // controller's enableActions.
            mProtocolLibraryController.enableActions(false);
        };
    }

    /**
     * Takes Void because a delete yields no result value; otherwise it behaves like the save
     * success consumer.
     */
    Consumer<Void> createDeleteSuccessConsumer(final String message) {
        return v -> {
            mProtocolManagerActionStatus.setStatusMessage(message);
            mLogger.printTrace(message);
        };
    }

    Consumer<Throwable> createSaveExceptionConsumer(final String message) {
        return throwable -> {
            mProtocolManagerActionStatus.setStatusMessage(message);
            // Unlike the other factories, this one logs the throwable together with the message
            // instead of writing only a trace line.
            mLogger.printException(message, throwable);
        };
    }
}
