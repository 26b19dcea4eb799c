package com.syrobex.transcriptionistworklistservice.lib.exception;

/**
 * Signals a request to edit a transcription that is already being edited by another user.
 */
public class TranscriptionAlreadyEditingException extends TranscriptionEditServiceException {

    private String mCurrentEditorUsername;

    /**
     * Signals a request to edit a transcription that is already being edited by another user.
     * 
     * @param currentEditorUsername
     *            the name of the person currently editing the transcription
     */
    public TranscriptionAlreadyEditingException(String currentEditorUsername) {
        // A null username becomes the text "null" in the message.
        super("Transcription is currently being edited by: " + currentEditorUsername);
        // Kept separately so callers can read the editor without parsing the message.
        mCurrentEditorUsername = currentEditorUsername;
    }

    /**
     * @return the mCurrentEditorUsername
     */
    public String getCurrentEditorUsername() {
        return mCurrentEditorUsername;
    }
}
