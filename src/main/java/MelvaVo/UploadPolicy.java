package MelvaVo;

/**
 * This interface is used by auto-upload to perform all the required steps when an upload is about to occur / not occur.
 * For example, this is used to modify the 'should upload' preference.
 */
public interface UploadPolicy {

    /**
     * Called when an upload is about to occur.
     */
    void apply(boolean flag);

    /**
     * Shared do-nothing policy. It is returned when auto upload is disabled and is the
     * controller's default until support is confirmed.
     */
    public static final UploadPolicy NO_OP = new UploadPolicy() {

        @Override
        public void apply(boolean flag) {
            // No operation
        }
    };
}
