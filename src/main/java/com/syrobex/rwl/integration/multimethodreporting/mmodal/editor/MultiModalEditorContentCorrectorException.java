/*
 * Checked exception wrapping any parse, XPath, DOM or output failure during bracket correction.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

public class MultiModalEditorContentCorrectorException extends Exception {

    public MultiModalEditorContentCorrectorException(String message, Throwable cause) {
        super(message, cause);
    }

}
