package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

import DataStructures.Pair;

import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.TextRange;

/**
 * Represents all of the functions that the multi-modal editor provides.
 */
public interface DictationEditor$MultiModalEditor extends DictationEditor {

    /**
     * Returns the plain text inside the given range.
     */
    public String getPlainTextContent(TextRange pRange) throws EditorException;

    /**
     * Returns the closest word together with the range it occupies.
     */
    public Pair<String, TextRange> getClosestWord() throws EditorException;

}
