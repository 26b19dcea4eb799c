/*
 * Swing progress panel that drives one break-glass access request at a time and reports the
 * outcome to registered PromptListeners. setPatientId shows the panel, runs the handler's
 * requestAccess task through CallableUtilities and keeps its TaskController in pendingTask. The
 * call listener sends success to onGrantSucceeded. An AccessGrantException cause goes to a warning
 * that still closes the panel, and any other error goes to an error notice. reset cancels through
 * the handler and sets cancelRequested, so the cancellation that follows is not reported.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.progress.ProgressPanel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;

import java.util.List;
import java.util.concurrent.CancellationException;

import javax.swing.JPanel;

public class BreakGlassAccessGrantPane implements BreakGlassPanel
{
    /**
     * Log prefixes, each followed by the patient id and the extracted exception message.
     */
    private static final String UNCONFIRMED_LOG_PREFIX = "Unable to confirm that break-glass access was granted for patient ID: ";
    private static final String FAILURE_LOG_PREFIX = "Failed to grant access to patient studies for patient ID: ";
	private static final String ACCESS_FAILURE_TITLE = DicomSearchLocalization
            .getLocalizedString("DefaultBreakGlassAccessGrantPane.AccessGrantFailure.ErrorDialog.Title");
    private static final String UNCONFIRMED_TITLE = DicomSearchLocalization
            .getLocalizedString("DefaultBreakGlassAccessGrantPane.AccessGrantUnconfirmed.WarningDialog.Title");
    private static final String SENDING_REQUEST_TEXT = DicomSearchLocalization
            .getLocalizedString("DefaultBreakGlassAccessGrantPane.SendingAccessGrantRequest.Status.Text");

	final ProgressPanel progressPanel;
    /**
     * Notified in the order they were added; duplicates are allowed, and remove drops only the
     * first occurrence.
     */
    private final List<PromptListener> listeners = Lists.newArrayList();
    private final AccessRequestService handler;
    // Set on reset so that the resulting cancellation is not reported as a failure.
    boolean cancelRequested = false;
    private Optional<TaskController<Void>> pendingTask = Optional.absent();

    public BreakGlassAccessGrantPane(final AccessRequestService handler) 
    {
        this.handler = handler;
		// Created with null and empty arguments; the task name is filled in later through the
		// status callback.
		progressPanel = new ProgressPanel(null, "", null);
    }

    @Override
    public JPanel getPanel() 
    {
        return progressPanel.getPanel();
    }

    @Override
    public void addListener(final PromptListener listener) 
    {
        listeners.add(listener);
    }

    @Override
    public void removeListener(final PromptListener listener) 
    {
        listeners.remove(listener);
    }

    @Override
    public void setPatientId(final String patientId) 
    {
        // Refuses a new patient while the previous task is still running; Preconditions.checkState
        // throws IllegalStateException in that case.
        Preconditions.checkState(!pendingTask.isPresent() || pendingTask.get().isDone());

        // Stays indeterminate until an outcome arrives; every outcome path switches it off again.
        progressPanel.setIndeterminate(true);
        for(final PromptListener listener : listeners) 
        {
            listener.onShown();
        }
        // Status messages from this pane and from the handler both end up as the progress panel's
        // task name, starting with the sending text.
        StatusCallback statusCallback = createProgressReporter();
        statusCallback.onMessage(SENDING_REQUEST_TEXT);
        //listeners will get notified whether or not the access has been granted or request been denied
        pendingTask = Optional.of(CallableUtilities.execute(handler.requestAccess(patientId, statusCallback), createCallListener(patientId), Invoker.EVENT_THREAD_INVOKER));
    }

    private CallListener<Void> createCallListener(final String patientId) 
    {
        return new CallAdapter<Void>() 
        {
            public void onSuccess(Void result) 
            {
                onGrantSucceeded();
            }

            @Override
            public void handleException(Exception e) 
            {
                // A cancellation after reset was asked for, so it ends silently with no notice to
                // listeners.
                if(e instanceof CancellationException && cancelRequested) 
                {
                    return;
                }
                
                // Only the direct cause is checked: an AccessGrantException cause means the grant
                // could not be confirmed, and anything else, a null cause included, counts as a
                // failure.
                Throwable cause = e.getCause();
                if(cause != null && cause instanceof AccessGrantException) 
                {
                    onGrantUnconfirmed(e, patientId);
                } 
                else 
                {
                    onGrantFailed(e, patientId);
                }
            }
			
			@Override
			public void handleSuccess(Void o) 
			{	
                onSuccess(o);
			}
        };
    }

    private StatusCallback createProgressReporter() 
    {
        return new StatusCallback() 
        {
            @Override
            public void onMessage(String message) 
            {
                progressPanel.setGlobalTaskName(message);   
            }
        };
    }

    final void onGrantSucceeded() 
	{
		progressPanel.setIndeterminate(false);
        // Iterates over a copy, so a listener may remove itself inside onClosed without a
        // ConcurrentModificationException.
        for(PromptListener listener : ImmutableList.copyOf(listeners)) 
		{
            listener.onClosed();
        }
	}

    final void onGrantFailed(final Exception e, final String patientId) 
    {
		progressPanel.setIndeterminate(false);
        String message = extractMessage(e);
        DebugUtilities.printWarning(FAILURE_LOG_PREFIX + patientId + " Exception thrown: " + message);

        // Listeners get only onError on this path; onClosed is not called here.
        for(final PromptListener listener: listeners) 
        {
            listener.onError(ACCESS_FAILURE_TITLE, message);
        }
    }

    /**
     * Prefers the cause's message: for an ExecutionException wrapping an AccessGrantException, the
     * user sees the AccessGrantException text. Returns null when neither exception has a message.
     */
    private String extractMessage(final Exception e) 
	{
		Throwable cause = e.getCause();
        String message = cause == null ? null : cause.getMessage();
        if(message == null) 
        {
            message = e.getMessage();
        }
		
		return message;
	}

    /**
     * Is called when cannot verify that the break-glass flag has been set.
     * Will display a warning to the user notifying them that they should check the network
     * performance and should retry after some time.
     */
    final void onGrantUnconfirmed(final Exception e, final String patientId) 
    {
        progressPanel.setIndeterminate(false);
        
		String message = extractMessage(e);
        DebugUtilities.printWarning(UNCONFIRMED_LOG_PREFIX + patientId + " Exception thrown: " + message);

        for(final PromptListener listener: listeners) 
        {
            listener.onWarning(UNCONFIRMED_TITLE, message);
        }
        // After the warning the outcome is treated like a success, so listeners also get onClosed.
        onGrantSucceeded();
    }

    @Override
    public void reset() 
    {
        // Set before cancelling, so the CancellationException from the handler's wait is
        // recognized as requested.
        cancelRequested = true;
        handler.cancel();
    }
}
