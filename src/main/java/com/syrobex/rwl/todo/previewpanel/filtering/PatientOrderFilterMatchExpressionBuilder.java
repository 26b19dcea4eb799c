/*
 * Builds the search Match for the patient-order preview table from the set of column filters the
 * user has chosen. A GenericFilterMatchExpressionBuilder gets one converter each for study
 * description, modality, body part, study date and relevant prior, and buildMatch hands the
 * filters straight to its buildWireMatch. The wire-constraint hook is overridden, so nothing is
 * joined to what the converters produce, and the relevant-prior converter contributes no term at
 * all.
 */
package com.syrobex.rwl.todo.previewpanel.filtering;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.StudyDateColumnFilterConverter;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PatientOrderFilterMatchExpressionBuilder {

	private final GenericFilterMatchExpressionBuilder mBuilder; 

	public PatientOrderFilterMatchExpressionBuilder() {
		this(TimeProvider.DEFAULT);
	}
	
	/**
	 * The TimeProvider reaches only the study-date converter, which is where relative date ranges
	 * get their idea of today. The public constructor uses TimeProvider.DEFAULT, while this
	 * package-level one lets another clock be supplied.
	 */
	PatientOrderFilterMatchExpressionBuilder(TimeProvider almostOverdueTimeProvider) {
		mBuilder = new GenericFilterMatchExpressionBuilder(createConverters(almostOverdueTimeProvider)) {

			// Returns the converters' combined match unchanged, so no extra wire constraint is
			// added on top of the column filters.
			@Override
			public Match addWireConstraint(Match match, MatchConverterLookup converterLookup) {
				return match;
			}
		};
	}

	public Match buildMatch(Set<ColumnFilterDefinition> filters, MatchConverterLookup converterLookup) {
		return mBuilder.buildWireMatch(filters, converterLookup);
	}
	
	/**
	 * Each converter pairs a column with the model property its values are matched against:
	 * description by contains-any on the requested procedure, modality by exact membership on the
	 * scheduled step, and body part by exact membership in the order's body-part list.
	 */
	private static List<ColumnFilterMatchConverter> createConverters(TimeProvider todayProvider) {
		return CollectionUtilities.finalList(
		    GenericFilterMatchExpressionBuilder.containsAnyConverter(PatientOrderColumn.STUDY_DESCRIPTION, WorklistRequestedProcedure.StudyDescription),

			GenericFilterMatchExpressionBuilder.exactlyInConverter(PatientOrderColumn.MODALITY,
				WorklistScheduledProcedureStep.Modality),

			GenericFilterMatchExpressionBuilder.exactlyInCollectionConverter(PatientOrderColumn.BODY_PART,
				WorklistOrder.BodyPartList),
			
			new StudyDateColumnFilterConverter(todayProvider, PatientOrderColumn.STUDY_DATE),
			
			createNullColumnFilterConverter(PatientOrderColumn.RELEVANT_PRIOR));
    }
	
	/**
	 * This converter returns null for every value list, so the relevant-prior filter adds no term
	 * to the built Match. The table filters that column itself.
	 */
	private static ColumnFilterMatchConverter createNullColumnFilterConverter(final GenericTableColumn column) {
		return new ColumnFilterMatchConverter() {

			@Override
			public GenericTableColumn getColumn() {
				return column;
			}

			@Override
			public Match convertToWireMatch(List<?> values, MatchConverterLookup lookup) {
				// skip any actual filtering
				return null;
			}

			@Override
			public Match convertToPreferenceMatch(List<?> values) {
				return null;
			}

			// Restoring from preferences always gives this column an empty value list, so a stored
			// relevant-prior selection is never brought back.
			@Override
			public ColumnFilterDefinition convertFromPreferences(Match match, MatchConverterLookup lookup) {
				return new ColumnFilterDefinition(column, Collections.emptyList());
			}

			@Override
			public boolean isContextual() {
				return false;
			}
		};
	}	
}
