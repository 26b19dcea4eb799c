/*
 * Static helpers that delegate to MultiMethodCdaUtils to turn a string into a DOM document and
 * back. Any CdaXmlException is rethrown as a CdaFragmentException that keeps it as the cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import com.syrobex.rwl.integration.multimethodreporting.template.CdaXmlException;

import org.w3c.dom.Document;

/**
 * Reads a CDA fragment (such as a quick text's {@code <normal>} content) into a DOM document and
 * writes it back.
 */
public final class CdaFragment {

    /**
     * Private, so the class is used only through its static methods.
     */
    private CdaFragment() {
    }

    /**
     * A parse failure surfaces only as CdaFragmentException; the original error is kept as the
     * cause.
     */
    public static Document readDocument(String content) throws CdaFragmentException {
        try {
            return MultiMethodCdaUtils.createDom(content);
        } catch (CdaXmlException e) {
            throw new CdaFragmentException("Unable to read the CDA fragment", e);
        }
    }

    public static String writeDocument(Document document) throws CdaFragmentException {
        try {
            return MultiMethodCdaUtils.domToXmlString(document);
        } catch (CdaXmlException e) {
            throw new CdaFragmentException("Unable to write the CDA fragment", e);
        }
    }
}
