/*
 * Runs a break-glass access request as a Callable that blocks until a two-stage grant finishes or
 * 32 seconds pass. The task from requestAccess asks PatientAccessService to grant access with a
 * listener. When that succeeds, the listener runs a second task through CallableUtilities, and
 * that task's adapter completes the SettableFuture held in pendingGrant. The waiting task, cancel
 * and both listeners all meet on that future, and each new request cancels the one before it.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BreakGlassAccessGrantHandler implements AccessRequestService 
{
    private static final String WAITING_VERIFICATION_MESSAGE =
            DicomSearchLocalization.getLocalizedString("DefaultAccessGrantHandler.WaitingForAccessVerification.Status.Message");
    /**
     * Upper bound for the blocking get in requestAccess; when it runs out, the caller sees an
     * AccessGrantException with a user-facing text instead of a TimeoutException.
     */
    private static final int ACCESS_TIMEOUT_SECONDS = 32;
    /**
     * Carried by the AccessGrantException set on the future when the second-stage task reports
     * cancellation.
     */
    private static final String CANCELLED_MESSAGE = "Break Glass access grant check cancelled by user.";

    final PatientAccessService accessService;
    /**
     * Gets onGranted when each request starts and onDenied on failure or cancel;
     * onError(patientId) runs as the second-stage task.
     */
    final AccessGrantCallback callbacks;
    // The grant in progress; starting a new request cancels the previous one.
    Optional<SettableFuture<Void>> pendingGrant;

    public BreakGlassAccessGrantHandler(PatientAccessService accessService, AccessGrantCallback callbacks) 
    {
        this.accessService = accessService;
        this.callbacks = callbacks;
        // Starts absent, so cancel does nothing until the first request has run.
        pendingGrant = Optional.absent();
    }

    @Override
    public Callable<Void> requestAccess(String patientId, StatusCallback statusCallback) 
    {
        return new Callable<Void>() 
		{
            @Override
            public Void call() throws Exception 
			{								
                // cancel(false) makes a superseded request's waiting get throw
                // CancellationException, without interrupting any thread.
                if(pendingGrant.isPresent()) 
				{
                    pendingGrant.get().cancel(false);
                }
                callbacks.onGranted();
                // A fresh future for every request; the listener below captures this instance, so
                // its result lands here even if pendingGrant is replaced later.
                pendingGrant = Optional.of(SettableFuture.<Void>create());
                //TODO: should we put the timeout here as well?
                accessService.grantAccess(patientId, createGrantListener(patientId, pendingGrant.get(), statusCallback));

                try 
                {
                    // Calling get() to either return when successful, catch ExecutionException for errors, or timeout after a set time.
                    pendingGrant.get().get(ACCESS_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                } 
                catch(Exception e)
                {                    
                    // Any failure of the wait, whether timeout, an exception set on the future or
                    // cancellation, reports onDenied before the exception leaves call().
                    callbacks.onDenied();
                    
                    // A timeout is turned into an AccessGrantException; other exceptions, such as
                    // ExecutionException or CancellationException, are rethrown unchanged.
                    if(e instanceof TimeoutException) 
					{
                        throw new AccessGrantException("Unable to confirm that access has been granted in the alloted time.\n" +
                                "Please check network status with your PACS admin.\n" +
                                "You may try searching for the patient at a later time.");
                    }
                    else 
					{
                        throw e;
                    }
                }
                // Reached only once the future was set, that is, after the second-stage task
                // succeeded.
                return null;
            }
        };
    }

    @Override
    public void cancel() 
    {
        if(!pendingGrant.isPresent())
        {
            return;
        }
        // cancel(true) makes the waiting get in requestAccess throw CancellationException, and its
        // catch calls onDenied as well.
        callbacks.onDenied();
        pendingGrant.get().cancel(true);
    }

    /**
     * First-stage listener for grantAccess: success starts the second stage, and failure fails the
     * captured future at once.
     */
    final CallListener<Void> createGrantListener(final String patientId,
            final SettableFuture<Void> future, final StatusCallback statusCallback) 
    {
        return new CallAdapter<Void>() 
        {
            public void onGrantConfirmed(Void result) 
            {
                // Reads the future currently in pendingGrant, so a request cancelled before
                // grantAccess answered does not start the second stage.
                if(pendingGrant.get().isCancelled()) 
                {
                    return;
                }

                // Shows the localized waiting text through the caller's StatusCallback before the
                // second stage runs.
                statusCallback.onMessage(getWaitingMessage());
                executeGrant(patientId, createGrantAdapter(future));
            }

            @Override
            public void handleException(Exception exception) 
            {
                // The waiting get then throws ExecutionException with this exception as its cause.
                future.setException(exception);
            }

            @Override
            public void handleSuccess(Void o) 
            {	
                onGrantConfirmed(o);
            }
		};
    }

    /**
     * Second-stage listener; each outcome completes the captured future, which releases the get in
     * requestAccess.
     */
    final CallAdapter<Void> createGrantAdapter(final SettableFuture<Void> future) 
    {
        return new CallAdapter<Void>() 
        {
            public void onSuccess(Void result) 
            {
                future.set(null);
            }

            @Override
            public void handleException(Exception exception) 
            {
                future.setException(exception);
            }

            @Override
            public void handleCancel() 
            {
                // Cancellation is reported as an exception instead of cancelling the future, so
                // the wait ends in ExecutionException whose cause is an AccessGrantException.
                future.setException(new AccessGrantException(CANCELLED_MESSAGE));
            }
			
			@Override
			public void handleSuccess(Void o) 
			{	
                onSuccess(o);
			}
        };
    }

    /**
     * Runs callbacks.onError(patientId) as a task through CallableUtilities, passing
     * Invoker.EVENT_THREAD_INVOKER, and sends its result to requestAccessListener.
     */
    private void executeGrant(final String patientId,
            final CallListener<Void> requestAccessListener) 
    {
        CallableUtilities.execute(new Callable<Void>() 
		{
            @Override
            public Void call() throws Exception 
			{ 
                callbacks.onError(patientId); 
                return null;
            }
        }, requestAccessListener, Invoker.EVENT_THREAD_INVOKER);
    }
	
	/**
	 * Returns the localized message, which is loaded once when the class is initialized.
	 */
	static String getWaitingMessage() 
	{
		return WAITING_VERIFICATION_MESSAGE;
	}
}
