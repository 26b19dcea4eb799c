package MelvaVo;

/**
 * Provides textual feedback (e.g. error messages) from authorization requests.
 */
public interface StatusCallback
{

    /**
     * @param message - description of the status
     */
    public void onMessage(String message);
}
