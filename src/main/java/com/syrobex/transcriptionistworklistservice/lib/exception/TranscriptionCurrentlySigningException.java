/*
 * Edit-service exception storing the raw name it is given alongside a message built by prefixing
 * that name.
 */
package com.syrobex.transcriptionistworklistservice.lib.exception;

public class TranscriptionCurrentlySigningException extends TranscriptionEditServiceException {

    private String mCurrentSigningRadiologist;

    public TranscriptionCurrentlySigningException(String currentSigningRadiologist) {
        // String concatenation turns a null name into the text "null" in the message, while the
        // field still holds null.
        super("Transcription is currently being signed by: " + currentSigningRadiologist);
        mCurrentSigningRadiologist = currentSigningRadiologist;
    }

    /**
     * @return the current signing radiologist
     */
    public String getCurrentSigningRadiologist() {
        return mCurrentSigningRadiologist;
    }
}
