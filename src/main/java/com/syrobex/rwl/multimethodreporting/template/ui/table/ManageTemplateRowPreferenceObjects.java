/*
 * Bundles a row's template association, the persisted preference item for that association, and an
 * active flag that the table toggles and highlights.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

public class ManageTemplateRowPreferenceObjects {

    private TemplateAssociation mTemplateAssociation;
    /**
     * Stays null until setPersistedItem is called; ManageTemplateModel.updateRows copies it across
     * from an updated row.
     */
    private PersistentPreferenceItem<TemplateAssociation> mPersistedItem;

    private boolean mActive;

    /**
     * New instances start active and have no persisted item; the association is fixed for the life
     * of the instance.
     */
    public ManageTemplateRowPreferenceObjects(TemplateAssociation templateAssociation) {
        mTemplateAssociation = templateAssociation;
        mActive = true;
    }

    public TemplateAssociation getTemplateAssociation() {
        return mTemplateAssociation;
    }

    public PersistentPreferenceItem<TemplateAssociation> getPersistedItem() {
        return mPersistedItem;
    }

    public void setPersistedItem(PersistentPreferenceItem<TemplateAssociation> persistedItem) {
        mPersistedItem = persistedItem;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public boolean isActive() {
        return mActive;
    }
}
