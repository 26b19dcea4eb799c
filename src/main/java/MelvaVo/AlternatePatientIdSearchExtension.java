/*
 * Adds one scope's alternate patient ID to DICOM search results and to the search error fields.
 * onResults inserts a column titled with the scope name plus " Number", so a scope named "Clinic"
 * gives "Clinic Number". Each row of that column reads the study's list of scoped IDs and shows
 * the first ID whose scope equals this one. onErrors adds a field descriptor for the injected
 * property, allowing only the BEGINS and EQUALS operators.
 */
package MelvaVo;

import DataModels.SearchFramework.Operator;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.datamodels.alternatepatientid.ScopedPatientId;
import com.syrobex.viewer.dicomsearch.ColumnTransform;
import com.syrobex.viewer.dicomsearch.DicomSearchListener;
import com.syrobex.viewer.dicomsearch.SearchColumn;
import com.syrobex.viewer.dicomsearch.SearchFieldDescriptor;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;

import java.util.List;
import java.util.Objects;

public class AlternatePatientIdSearchExtension implements DicomSearchListener {

    private static final int defaultColumnIndex = 4;
    private final PatientIdScope scope;
    private final ModelProperty property;

    public AlternatePatientIdSearchExtension(PatientIdScope scope, ModelProperty property) {
        // Both values are required because the transform compares every row's scope and both
        // callbacks build titles from the scope name.
        this.scope = Objects.requireNonNull(scope);
        this.property = Objects.requireNonNull(property);
    }

    @Override
    public void onResults(List<SearchColumn> columns) {
        ColumnTransform transform = new ColumnTransform() {

            @Override
            public Object transform(DataModel model) {
                @SuppressWarnings("unchecked")
                List<ScopedPatientId> scopedIds = (List<ScopedPatientId>) model
                        .getProperty(PatientStudyDataModel.AlternatePatientIdsProperty);
                // A missing ID list gives an empty cell, while the parser's unknown-IDs marker
                // gives "?". The marker is compared with equals, so an equal list also shows "?".
                if (scopedIds == null) {
                    return "";
                } else if (scopedIds.equals(AlternatePatientIdParser.UNKNOWN_PATIENT_IDS)) {
                    return "?";
                }

                // Only the first ID in this scope is shown. If no ID has this scope, the cell is
                // empty.
                return scopedIds.stream()
                        .filter(id -> id.getScope().equals(scope))
                        .findFirst()
                        .map(ScopedPatientId::getValue)
                        .orElse("");
            }

        };
        // This local property, titled after the scope, hides the field of the same name; the field
        // is used only by onErrors.
        ModelProperty property = new ModelProperty(String.class, scope.getName() + " Number");

        // The column is inserted at position 4, which shifts later columns right. List.add throws
        // IndexOutOfBoundsException if the list holds fewer than 4 columns.
        columns.add(defaultColumnIndex, new SearchColumn(100, property, transform));
    }

    @Override
    public void onErrors(List<SearchFieldDescriptor> errors) {
        errors.add(new SearchFieldDescriptor(property, scope.getName() + " Number", ImmutableList.of(
                                                                                Operator.BEGINS, Operator.EQUALS)));
    }

}
