/*
 * Collects the thirteen template fields in mutable state and passes them, in the constructor's
 * argument order, to MultiMethodReportTemplate in build(). Each setter stores its argument without
 * checks and returns this, so calls can be chained; validation happens only when build() runs the
 * template constructor. from() seeds a builder with every field of an existing template so that a
 * copy can be altered. build() does not reset the builder, so one builder can produce several
 * templates, each reflecting the state at the time of that call.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.google.common.collect.ImmutableSet;

public class MultiMethodReportTemplateBuilder {

    private NameSpace mNameSpace;
    private String mTemplateId;
    private String mName;
    private String mContent;
    private ContentType mContentType;
    private String mOwner;
    private SharingScope mSharingScope;
    private String mRevisionId;
    private String mDocumentModelId;
    private ImmutableSet<String> mAssociatedModalities;
    private ImmutableSet<String> mAssociatedBodyParts;
    private ImmutableSet<String> mAssociatedProcedureCodes;
    private ImmutableSet<String> mAssociatedOrganizationCodes;

    /**
     * Defaults are the SYROBEX namespace, HTML content type, PRIVATE scope, empty strings for
     * name, content, owner and document model id, and empty sets. Id and revision stay null, so a
     * template built with no setters called has a null id and revision but still passes the
     * constructor's checks.
     */
    public MultiMethodReportTemplateBuilder() {
        mNameSpace = NameSpace.SYROBEX;
        mTemplateId = null;
        mRevisionId = null;
        mContentType = ContentType.HTML;
        mSharingScope = SharingScope.PRIVATE;
        mName = "";
        mContent = "";
        mOwner = "";
        mDocumentModelId = "";
        mAssociatedModalities = ImmutableSet.of();
        mAssociatedBodyParts = ImmutableSet.of();
        mAssociatedProcedureCodes = ImmutableSet.of();
        mAssociatedOrganizationCodes = ImmutableSet.of();
    }

    /**
     * Throws NullPointerException if setName or any of the set setters was given null; all other
     * fields may be null.
     */
    public MultiMethodReportTemplate build() {
        return new MultiMethodReportTemplate(mNameSpace, mTemplateId, mName, mContent, mContentType,
                mOwner, mSharingScope, mRevisionId, mDocumentModelId, mAssociatedModalities,
                mAssociatedBodyParts, mAssociatedProcedureCodes, mAssociatedOrganizationCodes);
    }

    /**
     * Copies all thirteen fields through the getters, passing along the same set instances rather
     * than copies. For example, from(t).setName("Copy").build() yields a template equal to t in
     * every field except the name.
     */
    public static MultiMethodReportTemplateBuilder from(final MultiMethodReportTemplate aTemplate) {
        return new MultiMethodReportTemplateBuilder().setContent(aTemplate.getContent())
                .setContentType(aTemplate.getContentType()).setName(aTemplate.getName())
                .setNameSpace(aTemplate.getNameSpace()).setOwner(aTemplate.getOwner())
                .setRevisionId(aTemplate.getRevisionId())
                .setSharingScope(aTemplate.getSharingScope())
                .setTemplateId(aTemplate.getTemplateId())
                .setDocumentModelId(aTemplate.getDocumentModelId())
                .setAssociatedModalities(aTemplate.getAssociatedModalities())
                .setAssociatedBodyParts(aTemplate.getAssociatedBodyParts())
                .setAssociatedProcedureCodes(aTemplate.getAssociatedProcedureCodes())
                .setAssociatedOrganizationCodes(aTemplate.getAssociatedOrganizationCodes());
    }

    /**
     * Null is stored as given, and nothing checks the namespace when build() runs.
     */
    public MultiMethodReportTemplateBuilder setNameSpace(final NameSpace aNameSpace) {
        mNameSpace = aNameSpace;
        return this;
    }

    public MultiMethodReportTemplateBuilder setTemplateId(final String aTemplateId) {
        mTemplateId = aTemplateId;
        return this;
    }

    public MultiMethodReportTemplateBuilder setName(final String aName) {
        mName = aName;
        return this;
    }

    public MultiMethodReportTemplateBuilder setContent(final String aContent) {
        mContent = aContent;
        return this;
    }

    public MultiMethodReportTemplateBuilder setContentType(final ContentType aType) {
        mContentType = aType;
        return this;
    }

    public MultiMethodReportTemplateBuilder setOwner(final String aOwner) {
        mOwner = aOwner;
        return this;
    }

    public MultiMethodReportTemplateBuilder setSharingScope(final SharingScope aSharingScope) {
        mSharingScope = aSharingScope;
        return this;
    }

    public MultiMethodReportTemplateBuilder setRevisionId(final String aRevisionId) {
        mRevisionId = aRevisionId;
        return this;
    }

    public MultiMethodReportTemplateBuilder setDocumentModelId(final String aDocumentModelId) {
        mDocumentModelId = aDocumentModelId;
        return this;
    }

    /**
     * The set is stored by reference; a null passed here surfaces only later, as a
     * NullPointerException from build().
     */
    public MultiMethodReportTemplateBuilder setAssociatedModalities(final ImmutableSet<String> aAssociatedModalities) {
        mAssociatedModalities = aAssociatedModalities;
        return this;
    }

    public MultiMethodReportTemplateBuilder setAssociatedBodyParts(final ImmutableSet<String> aAssociatedBodyParts) {
        mAssociatedBodyParts = aAssociatedBodyParts;
        return this;
    }

    public MultiMethodReportTemplateBuilder setAssociatedProcedureCodes(final ImmutableSet<String> aAssociatedProcedureCodes) {
        mAssociatedProcedureCodes = aAssociatedProcedureCodes;
        return this;
    }

    public MultiMethodReportTemplateBuilder setAssociatedOrganizationCodes(final ImmutableSet<String> aAssociatedOrganizationCodes) {
        mAssociatedOrganizationCodes = aAssociatedOrganizationCodes;
        return this;
    }
}
