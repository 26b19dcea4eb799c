package com.syrobex.transcriptionistworklistservice.lib.exception;

/**
 * Signals a trancription could not be edited because it was already signed.
 */
public class TranscriptionAlreadySignedException extends TranscriptionEditServiceException {

    private String mSignatureInformation;

    /**
     * Signals a trancription could not be edited because it was already signed.
     * 
     * @param signatureInformation
     *            a hint as to who signed it
     */
    public TranscriptionAlreadySignedException(String signatureInformation) {
        // A null argument becomes the text "null" in the message.
        super("Transcription was already signed: " + signatureInformation);
        // Kept so callers can show who signed without parsing the message.
        mSignatureInformation = signatureInformation;
    }

    /**
     * @return the mSignatureInformation
     */
    public String getSignatureInformation() {
        return mSignatureInformation;
    }
}
