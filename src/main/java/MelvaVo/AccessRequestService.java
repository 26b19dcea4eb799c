package MelvaVo;

import java.util.concurrent.Callable;

/**
 * Creates patient access requests.
 */
public interface AccessRequestService
{
    /**
     * Creates a new access grant request for the specified patient ID.
     *
     * @param patientId - ID that we are attempting to access
     * @param statusCallback - called when the service has new feedback
     * @return a task that performs the request
     */
    public Callable<Void> requestAccess(String patientId, StatusCallback statusCallback);

    /**
     * Cancels pending requests.
     */
    public void cancel();
}
