/*
 * Flattens a ScannedDocumentInfo into plain fields and rebuilds it in readResolve, storing the
 * enum source type as its name and turning it back into the constant. The file-info list is copied
 * into a new ArrayList, so later changes to the source object's list do not reach this one.
 */
package com.syrobex.datamodels.scanneddocument.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo.DocumentSourceType;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;

import java.util.List;

public class ScannedDocumentInfoTransferObject1 {

    private List<ScannedFileInfo> mFileInfos;
    private String mDocumentDescription;
    private String mDocumentSourceLabel;
    private String mDocumentSourceType;

    public ScannedDocumentInfoTransferObject1() {
        super();
    }

    public ScannedDocumentInfoTransferObject1(ScannedDocumentInfo info) {
        mFileInfos = Lists.newArrayList(info.getScannedFileInfoList());
        mDocumentDescription = info.getDocumentDescription();
        mDocumentSourceLabel = info.getDocumentSourceLabel();
        // Storing name() lets valueOf in readResolve return the same constant. A stored name that
        // matches no constant makes valueOf throw IllegalArgumentException, and a null name, as
        // left by the no-argument constructor, throws NullPointerException.
        mDocumentSourceType = info.getDocumentSourceType().name();
    }

    public ScannedDocumentInfo readResolve() {
        return new ScannedDocumentInfo(mFileInfos, mDocumentDescription, mDocumentSourceLabel,
                DocumentSourceType.valueOf(mDocumentSourceType));
    }
}
