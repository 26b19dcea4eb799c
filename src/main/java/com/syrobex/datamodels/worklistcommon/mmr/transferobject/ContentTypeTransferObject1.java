/*
 * Keeps only the name from getContentTypeName, and readResolve looks the ContentType up by that
 * name through fromString instead of holding the object.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.ContentType;

/**
 * Transfer form of a ContentType: its name.
 */
public class ContentTypeTransferObject1 {

    private String mName;

    public ContentTypeTransferObject1() {
    }

    public ContentTypeTransferObject1(ContentType source) {
        mName = source.getContentTypeName();
    }

    public ContentType readResolve() {
        return ContentType.fromString(mName);
    }
}
