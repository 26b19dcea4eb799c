/*
 * Holds the template-management rows, one ManageTemplateRowImpl per MultiMethodTemplatePreview,
 * and tells registered listeners when a row's matching criteria change. Rows can be refreshed in
 * place from a map keyed by template identifier, or rebuilt wholesale from new previews. Dirty
 * tracking is delegated to the rows themselves, and rememberAllOriginalRows asks each row to
 * record its current data. ManageTemplateTableModel reads rows through getTemplateRows and
 * getTemplateRowAt.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

public class ManageTemplateModel implements GenericModel {

    /**
     * Wraps each preview in a row; the cast throws ClassCastException if the source list holds
     * anything other than MultiMethodTemplatePreview.
     */
    private static final Transformer CONVERT_TO_ROW = new Transformer() {
        public Object transform(Object object) {
            MultiMethodTemplatePreview template = (MultiMethodTemplatePreview) object;
            return new ManageTemplateRowImpl(template);
        }
    };
    private final List<ManageTemplateRow> mTemplateRows;
    private final List<TemplateMatchingCriteriaChangeListener> mChangeListeners;

    public ManageTemplateModel(List<MultiMethodTemplatePreview> templates) {
        mTemplateRows = CollectionUtilities.collect(templates, CONVERT_TO_ROW);
        mChangeListeners = new ArrayList<>();
    }

    public List<ManageTemplateRow> getTemplateRows() {
        return CollectionUtilities.finalList(mTemplateRows);
    }

    /**
     * Returns null for any negative index instead of throwing; an index at or beyond the size
     * still throws from List.get.
     */
    public ManageTemplateRow getTemplateRowAt(int rowModelIndex) {
        if (rowModelIndex < 0) {
            return null;
        }
        return mTemplateRows.get(rowModelIndex);
    }

    public void addCriteriaChangeListener(TemplateMatchingCriteriaChangeListener listener) {
        mChangeListeners.add(listener);
    }

    /**
     * Notifies listeners in registration order, and a listener added twice is called twice.
     */
    public void rowChanged(ManageTemplateRow changedRow) {
        for (TemplateMatchingCriteriaChangeListener listener : mChangeListeners) {
            listener.criteriaChanged(changedRow);
        }
    }

    public interface TemplateMatchingCriteriaChangeListener {
        void criteriaChanged(ManageTemplateRow affectedRow);
    }

    /**
     * Changes only rows whose identifier is a key in the map, and ignores keys that match no row.
     * Values are copied onto the existing row objects rather than swapping objects, so anything
     * already holding a row sees the new modality, organization, study description, active flag
     * and persisted item. The template name and template are not copied.
     */
    public void updateRows(Map<String, ManageTemplateRow> mapOfUpdatedRows) {
        for (ManageTemplateRow row : mTemplateRows) {
            ManageTemplateRow updatedRow = mapOfUpdatedRows.get(row.getTemplateIdentifier());

            if (updatedRow != null) {
                row.setModality(updatedRow.getModality());
                row.setOrganization(updatedRow.getOrganization());
                row.setStudyDescription(updatedRow.getStudyDescription());
                row.getPreferenceObjects().setActive(updatedRow.getPreferenceObjects().isActive());
                row.getPreferenceObjects().setPersistedItem(updatedRow.getPreferenceObjects().getPersistedItem());
            }
        }
    }

    /**
     * Clears and refills the same list object, so registered listeners and earlier references to
     * the field stay valid.
     */
    public void replaceData(List<MultiMethodTemplatePreview> newTemplatePreviews) {
        mTemplateRows.clear();
        List<ManageTemplateRow> newTemplateRows = CollectionUtilities.collect(newTemplatePreviews, CONVERT_TO_ROW);
        mTemplateRows.addAll(newTemplateRows);
    }

    /**
     * Returns true as soon as any row reports dirty, and false for an empty model.
     */
    public boolean hasChanges() {
        for (ManageTemplateRow templateRow : mTemplateRows) {
            if (templateRow.isDirty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the rows through getTemplateRows and asks each one to store its current data as
     * original.
     */
    public void rememberAllOriginalRows() {
        for (ManageTemplateRow row : getTemplateRows()) {
            row.rememberOriginalData();
        }
    }
}
