/*
 * Immutable, serializable pair of a template's descriptor and the content to preview; neither
 * value is checked for null.
 */
package com.syrobex.rwl.multimethodreporting;

import java.io.Serializable;

/**
 * A template as shown in the template matching screen: its descriptor and the content to preview.
 */
public class MultiMethodTemplatePreview implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The row classes read the template's id, name and public flag through this descriptor.
     */
    private final MultiMethodTemplateDescriptor mDescriptor;
    private final String mPreviewContent;

    public MultiMethodTemplatePreview(MultiMethodTemplateDescriptor descriptor, String previewContent) {
        mDescriptor = descriptor;
        mPreviewContent = previewContent;
    }

    public MultiMethodTemplateDescriptor getDescriptor() {
        return mDescriptor;
    }

    public String getPreviewContent() {
        return mPreviewContent;
    }
}
