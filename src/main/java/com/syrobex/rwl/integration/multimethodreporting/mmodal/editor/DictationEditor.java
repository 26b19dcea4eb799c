/*
 * Editor extension for dictation. It exposes its audio player and can be linked to a speech
 * control and an asynchronous recognizer. The nested interface adds, for the multi-modal editor,
 * plain-text queries by range and a query for the nearest word with its range.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

import DataStructures.Pair;

import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.mmodal.cds.interactive.IAmeSpeechControl;
import com.mmodal.cds.interactive.IAsyncRecognizer;

/**
 * An editor that takes dictation: it plays the dictation's audio and is driven by the speech
 * recognizer.
 */
public interface DictationEditor extends Editor {

    /**
     * Obtaining the player may fail with an editor exception, which is separate from the
     * exceptions the audio player itself throws.
     */
    AudioPlayer getAudioPlayer() throws EditorException;

    /**
     * Links the speech control to this editor, so that recognized text goes into it.
     */
    void connectAmeSpeechControl(IAmeSpeechControl speechControl, IAsyncRecognizer speechRecognizer)
            throws EditorException;

    /**
     * Represents all of the functions that the multi-modal editor provides.
     */
    public interface MultiModalEditor extends DictationEditor {

        /**
         * Returns the plain text inside the given range.
         */
        public String getPlainTextContent(TextRange pRange) throws EditorException;

        /**
         * Returns the closest word together with the range it occupies.
         */
        public Pair<String, TextRange> getClosestWord() throws EditorException;

    }
}
