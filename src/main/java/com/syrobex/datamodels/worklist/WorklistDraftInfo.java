/*
 * Defines the four property keys a draft description can hold and reports them to MapDataModel
 * through getProperties. Each key records the Java type of its value, so DraftId holds a
 * PacsDraftId, Author a WorklistUser, LastUpdated a Date and IsAddendum a Boolean.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Date;

/**
 * Describes a saved draft: its id, author, last save time and whether it belongs to an addendum.
 * A draft built on the client before it is saved has none of these set.
 */
public class WorklistDraftInfo extends MapDataModel<WorklistDraftInfo.DraftInfoProperty> {

    public static final DraftInfoProperty DraftId = new DraftInfoProperty(PacsDraftId.class, "DraftId", "Draft ID");
    public static final DraftInfoProperty Author = new DraftInfoProperty(WorklistUser.class, "Author", "Author");
    public static final DraftInfoProperty LastUpdated = new DraftInfoProperty(Date.class, "LastUpdated", "Last Updated");
    public static final DraftInfoProperty IsAddendum = new DraftInfoProperty(Boolean.class, "IsAddendum", "Is Addendum");

    /**
     * This is an instance method, so by the time it runs WorklistDraftInfo has been initialized
     * and its four key constants have been built.
     */
    @Override
    public Collection<DraftInfoProperty> getProperties() {
        return DraftInfoProperty.getAll();
    }

    public static class DraftInfoProperty extends NamedModelProperty {
        /**
         * Package-private, so new keys can only be declared within this package.
         */
        DraftInfoProperty(Class<?> type, String name, String displayName) {
            super(type, name, displayName);
        }

        /**
         * Returns the keys NamedModelProperty holds for this exact class; the compiler does not
         * check the element type, hence the suppressed warning.
         */
        @SuppressWarnings("unchecked")
        public static Collection<DraftInfoProperty> getAll() {
            return NamedModelProperty.getAll(DraftInfoProperty.class);
        }
    }
}
