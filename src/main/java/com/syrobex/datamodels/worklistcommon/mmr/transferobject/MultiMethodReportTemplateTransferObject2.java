/*
 * Second snapshot form of a report template, adding four association collections, for modalities,
 * body parts, procedure codes and organization codes, to the fields of the first form. The
 * constructor copies each association set into a list, and readResolve converts each list back to
 * an immutable set before building, so a round trip keeps the set contents but not the original
 * set instances.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;

import java.util.List;

public class MultiMethodReportTemplateTransferObject2 {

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
    /**
     * Stored as lists; none may be null when readResolve runs, since each passes through
     * ImmutableSet.copyOf.
     */
    private List<String> mAssociatedModalities;
    private List<String> mAssociatedBodyParts;
    private List<String> mAssociatedProcedureCodes;
    private List<String> mAssociatedOrganizationCodes;

    public MultiMethodReportTemplateTransferObject2() {
    }

    /**
     * Each Lists.newArrayList call takes a fresh copy, so this object shares no collection with
     * the template it came from.
     */
    public MultiMethodReportTemplateTransferObject2(MultiMethodReportTemplate multiMethodReportTemplate) {
        mNameSpace = multiMethodReportTemplate.getNameSpace();
        mId = multiMethodReportTemplate.getTemplateId();
        mName = multiMethodReportTemplate.getName();
        mContent = multiMethodReportTemplate.getContent();
        mContentType = multiMethodReportTemplate.getContentType();
        mOwner = multiMethodReportTemplate.getOwner();
        mSharingScope = multiMethodReportTemplate.getSharingScope();
        mRevisionId = multiMethodReportTemplate.getRevisionId();
        mDocumentModelId = multiMethodReportTemplate.getDocumentModelId();
        mAssociatedModalities = Lists.newArrayList(multiMethodReportTemplate.getAssociatedModalities());
        mAssociatedBodyParts = Lists.newArrayList(multiMethodReportTemplate.getAssociatedBodyParts());
        mAssociatedProcedureCodes = Lists.newArrayList(multiMethodReportTemplate.getAssociatedProcedureCodes());
        mAssociatedOrganizationCodes = Lists.newArrayList(multiMethodReportTemplate.getAssociatedOrganizationCodes());
    }

    /**
     * copyOf throws NullPointerException for a null list or element, and drops repeats while
     * keeping first-seen order, so organization codes A, B, A come back as the set A, B.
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
            .setAssociatedModalities(ImmutableSet.copyOf(mAssociatedModalities))
            .setAssociatedBodyParts(ImmutableSet.copyOf(mAssociatedBodyParts))
            .setAssociatedProcedureCodes(ImmutableSet.copyOf(mAssociatedProcedureCodes))
            .setAssociatedOrganizationCodes(ImmutableSet.copyOf(mAssociatedOrganizationCodes))
            .build();
    }
}
