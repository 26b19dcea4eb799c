/*
 * A single accessor to the root container, from which the whole content tree is walked.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContainerContentItem;

/**
 * An SR document: the tree of content items under its root container.
 */
public interface SrDocument {

    ContainerContentItem getRootContentItem();
}
