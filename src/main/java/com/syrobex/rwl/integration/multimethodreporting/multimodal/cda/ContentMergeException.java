/*
 * Merge failure type; as a ContentConverterException subtype it passes through methods that
 * declare only the converter exception.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;

public class ContentMergeException extends ContentConverterException {
    public ContentMergeException(String errorMessage) {
        super(errorMessage);
    }

    public ContentMergeException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }
}
