/*
 * One row of the template matching table. The template's id, name and public flag come from its
 * preview descriptor. Modality, organization and study description are read and written through
 * ManageTemplateUtils on the association held by the row's preference objects. There are two dirty
 * checks: isDirty compares with the snapshot taken by rememberOriginalData, including the active
 * flag, and isPersistencePreferenceItemDataDirty compares with the persisted association.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import StringUtilities.StringCheck;

import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;
import com.syrobex.rwl.multimethodreporting.template.ManageTemplateUtils;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociationComparator;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import java.util.Objects;

/**
 * A row for one template. Its matching rules are kept in the row's own template association; the
 * row is dirty when the rules or the active flag differ from those last remembered.
 */
class ManageTemplateRowImpl implements ManageTemplateRow {

    /**
     * One comparator shared by all rows.
     */
    private static final TemplateAssociationComparator ASSOCIATION_COMPARATOR = new TemplateAssociationComparator();

    private final MultiMethodTemplatePreview mTemplate;
    private final ManageTemplateRowPreferenceObjects mPreferenceObjects;
    /**
     * Snapshot fields, written only by rememberOriginalData and read only by isDirty.
     */
    private Modality mOriginalModality;
    private Organization mOriginalOrganization;
    private String mOriginalStudyDescription;
    private boolean mOriginalActive;

    ManageTemplateRowImpl(MultiMethodTemplatePreview template) {
        mTemplate = template;
        // The row starts with a fresh association built from the template's id and display name.
        mPreferenceObjects = new ManageTemplateRowPreferenceObjects(new TemplateAssociation(
                template.getDescriptor().getTemplateId(), template.getDescriptor().getDisplayName()));
        // Takes the snapshot right after construction, so a new row is not dirty.
        rememberOriginalData();
    }

    /**
     * Fetched on every call rather than cached, so each getter and setter works on whatever
     * association the preference objects hold at that moment.
     */
    private TemplateAssociation getAssociation() {
        return mPreferenceObjects.getTemplateAssociation();
    }

    @Override
    public String getTemplateIdentifier() {
        return mTemplate.getDescriptor().getTemplateId();
    }

    @Override
    public String getTemplateName() {
        return mTemplate.getDescriptor().getDisplayName();
    }

    @Override
    public Modality getModality() {
        return ManageTemplateUtils.getModality(getAssociation());
    }

    @Override
    public Organization getOrganization() {
        return ManageTemplateUtils.getOrganization(getAssociation());
    }

    @Override
    public String getStudyDescription() {
        return ManageTemplateUtils.getProcedureDescription(getAssociation());
    }

    @Override
    public void setModality(Modality newValue) {
        ManageTemplateUtils.setModality(getAssociation(), newValue);
    }

    @Override
    public void setStudyDescription(String newValue) {
        ManageTemplateUtils.setProcedureDescription(getAssociation(), newValue);
    }

    @Override
    public void setOrganization(Organization newValue) {
        ManageTemplateUtils.setOrganization(getAssociation(), newValue);
    }

    @Override
    public ManageTemplateRowPreferenceObjects getPreferenceObjects() {
        return mPreferenceObjects;
    }

    @Override
    public MultiMethodTemplatePreview getTemplate() {
        return mTemplate;
    }

    /**
     * A row never saved needs saving once it has rules; a saved one when its rules differ from
     * those saved.
     */
    @Override
    public boolean isPersistencePreferenceItemDataDirty() {
        // For a row never persisted, all modalities, all organizations and a blank description is
        // not dirty, but setting any modality makes it dirty.
        if (mPreferenceObjects.getPersistedItem() == null) {
            return !isEmptyCriteria();
        }
        // For a persisted row, it is dirty whenever the comparator finds the saved content and the
        // current association unequal, even if the rules are now empty.
        return !ASSOCIATION_COMPARATOR.equalItems(mPreferenceObjects.getPersistedItem().getContent(), getAssociation());
    }

    @Override
    public boolean isEmptyCriteria() {
        // Compares by identity with the ALL constants, so a null modality or organization counts
        // as not empty.
        return getModality() == Modality.ALL_MODALITY && getOrganization() == Organization.ALL_ORGANIZATION
                && StringCheck.isStringBlank(getStudyDescription());
    }

    @Override
    public boolean isPublic() {
        return mTemplate.getDescriptor().isPublic();
    }

    @Override
    public boolean isDirty() {
        // Objects.equals handles null values; changing a value and then changing it back leaves
        // the row clean.
        return !Objects.equals(getModality(), mOriginalModality) || !Objects.equals(getOrganization(), mOriginalOrganization)
                || !Objects.equals(getStudyDescription(), mOriginalStudyDescription)
                || mPreferenceObjects.isActive() != mOriginalActive;
    }

    @Override
    public void rememberOriginalData() {
        // Makes the current values and active flag the new baseline, so isDirty returns false
        // until one of them changes.
        mOriginalModality = getModality();
        mOriginalOrganization = getOrganization();
        mOriginalStudyDescription = getStudyDescription();
        mOriginalActive = mPreferenceObjects.isActive();
    }
}
