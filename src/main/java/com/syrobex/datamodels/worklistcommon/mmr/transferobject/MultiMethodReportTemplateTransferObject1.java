/*
 * Flat snapshot of a report template's identity, content, ownership, sharing and document model
 * link, filled either from a live template or field by field by a reader through the no-argument
 * constructor. readResolve feeds the stored values to the builder to produce the template again.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;

public class MultiMethodReportTemplateTransferObject1 {

    public static final String OLD_MULTI_METHOD_REPORT_TEMPLATE_TRANSFER_OBJECT1 =
        "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiMethodReportTemplateTransferObject1";

    private NameSpace mNameSpace;
    private String mId;
    private String mName;
    private String mContent;
    private ContentType mContentType;
    private String mOwner;
    private SharingScope mSharingScope;
    private String mRevisionId;
    private String mDocumentModelId;

    public MultiMethodReportTemplateTransferObject1() {
    }

    /**
     * The template's id comes from getTemplateId and is stored in mId, which readResolve hands
     * back through setTemplateId.
     */
    public MultiMethodReportTemplateTransferObject1(MultiMethodReportTemplate multiMethodReportTemplate) {
        mNameSpace = multiMethodReportTemplate.getNameSpace();
        mId = multiMethodReportTemplate.getTemplateId();
        mName = multiMethodReportTemplate.getName();
        mContent = multiMethodReportTemplate.getContent();
        mContentType = multiMethodReportTemplate.getContentType();
        mOwner = multiMethodReportTemplate.getOwner();
        mSharingScope = multiMethodReportTemplate.getSharingScope();
        mRevisionId = multiMethodReportTemplate.getRevisionId();
        mDocumentModelId = multiMethodReportTemplate.getDocumentModelId();
    }

    /**
     * Only these nine fields are passed on; association sets are never set here, so the built
     * template gets whatever the builder uses when they are omitted.
     */
    public MultiMethodReportTemplate readResolve() {
        return new MultiMethodReportTemplateBuilder()
            .setTemplateId(mId)
            .setNameSpace(mNameSpace)
            .setName(mName)
            .setContent(mContent)
            .setContentType(mContentType)
            .setOwner(mOwner)
            .setSharingScope(mSharingScope)
            .setRevisionId(mRevisionId)
            .setDocumentModelId(mDocumentModelId)
            .build();
    }
}
