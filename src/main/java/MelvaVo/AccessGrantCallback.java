package MelvaVo;

/**
 * Callbacks for the result of an access grant request.
 */
public interface AccessGrantCallback
{

    /**
     * Message displayed if we time out waiting for access confirmation.
     */
    public static final String ACCESS_TIMEOUT_MESSAGE = "Unable to confirm that access has been granted"
                                                        + " in the alloted time."
                                                        + "\nPlease check network status with your PACS admin."
                                                        + "\nYou may try searching for the patient at a later time.";

    /**
     * Default NO_OP implementation that silently does nothing.
     */
    public static final AccessGrantCallback NO_OP = new AccessGrantCallback()
    {
        /** {@inheritDoc} */
        @Override
        public void onError(final String message)
        {
        }

        /** {@inheritDoc} */
        @Override
        public void onDenied()
        {
        }

        /** {@inheritDoc} */
        @Override
        public void onGranted()
        {
        }
    };

    /**
     * The request failed with an error.
     *
     * @param errorMessage - error message
     */
    public void onError(String errorMessage)
        throws AccessGrantException;

    /**
     * The request was granted.
     */
    public void onGranted();

    /**
     * The request was denied.
     */
    public void onDenied();
}
