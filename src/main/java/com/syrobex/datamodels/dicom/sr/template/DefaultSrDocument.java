/*
 * Wraps the root container given at construction and returns it unchanged; it is the item
 * DefaultSrTemplateParser.parse starts matching from.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContainerContentItem;

/**
 * An SR document given by its root container.
 */
public class DefaultSrDocument implements SrDocument {
    private final ContainerContentItem mRoot;

    public DefaultSrDocument(ContainerContentItem root) {
        mRoot = root;
    }

    @Override
    public ContainerContentItem getRootContentItem() {
        return mRoot;
    }
}
