/*
 * Sets up the header filters of the patient-order table: which editor each column gets, and how
 * chosen values become display strings. The static converter map is built first and passed to the
 * superclass. The constructor then registers one editor per column, so the editors can look up
 * their converters through getConverter. Study description gets free text, modality and body part
 * get value choosers fed by the localized-name map and the body-part provider, study date offers
 * relative ranges, relevant prior offers two boolean choices, and state gets an empty filter.
 */
package com.syrobex.rwl.todo.previewpanel.filtering;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.util.BodyPartProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.FilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.MutualExclusivity;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PatientOrderFilters extends AbstractWorklistTableFilters {

	public PatientOrderFilters(Map<String, String> localizedStringsToNormalizedForms,
			BodyPartProvider bodyPartProvider) {
		// The converter map is built in a static method because it has to exist before super runs,
		// which is before any instance state is available.
		super(createColumnFilterValueConverter());
		initializeFilterEditorRenderers(localizedStringsToNormalizedForms, bodyPartProvider);
	}

	/**
	 * Only the study-date and relevant-prior columns are given a value converter in this map.
	 */
	private static ColumnFilterValueConverter createColumnFilterValueConverter() {
		ColumnFilterValueConverterMap converters = new ColumnFilterValueConverterMap();
		converters.putFilterValueConverter(PatientOrderColumn.STUDY_DATE, createDateFilterConverter(PatientOrderColumn.STUDY_DATE));
		converters.putFilterValueConverter(PatientOrderColumn.RELEVANT_PRIOR, createRelevantPriorsFilterConverter());
		return converters;
	}

	/**
	 * Runs after super has stored the converter map, which createRelevantPriorFilterEditor reads
	 * back through getConverter.
	 */
	private void initializeFilterEditorRenderers(Map<String, String> localizedStringsToNormalizedForms,
			BodyPartProvider bodyPartProvider) {
		addEmptyFieldFilter(PatientOrderColumn.STATE);
		addTextFieldFilter(PatientOrderColumn.STUDY_DESCRIPTION, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP);
		addValueChooserFilter(
			PatientOrderColumn.MODALITY,
			createModalityFilterEditor(PatientOrderColumn.MODALITY, localizedStringsToNormalizedForms));
		addValueChooserFilter(PatientOrderColumn.BODY_PART,
			createDynamicBodyPartFilterEditor(PatientOrderColumn.BODY_PART, bodyPartProvider));
		addValueChooserFilter(PatientOrderColumn.STUDY_DATE,
			createDateFilterEditor(PatientOrderColumn.STUDY_DATE, createSearchDateItems(), SearchDateItem.ALL_DATES));
		addValueChooserFilter(PatientOrderColumn.RELEVANT_PRIOR, createRelevantPriorFilterEditor(PatientOrderColumn.RELEVANT_PRIOR));
	}	

    /**
     * The choices are listed from widest to narrowest range, and ALL_DATES is also passed to the
     * editor as its default.
     */
    private static Collection<SearchDateItem> createSearchDateItems() {
        return CollectionUtilities.finalList(SearchDateItem.ALL_DATES, SearchDateItem.LAST_TEN_YEARS,
                SearchDateItem.LAST_FIVE_YEARS, SearchDateItem.LAST_THREE_YEARS, SearchDateItem.LAST_TWO_YEARS,
                SearchDateItem.LAST_YEAR);
    } 
    
    private FilterHeaderEditor createRelevantPriorFilterEditor(GenericTableColumn column) {
    	// A LinkedHashMap keeps the relevant choice listed ahead of the irrelevant one in the
    	// chooser.
    	Map<Object, ValueDescriptionLabel> values = new LinkedHashMap<Object, ValueDescriptionLabel>();
    	values.put(Boolean.TRUE, new ValueDescriptionLabel(RadWorklistToDoLocalization.getString("PatientOrderFilters.OnlyRelevantOrders.Filters.Label")));
    	values.put(Boolean.FALSE, new ValueDescriptionLabel(RadWorklistToDoLocalization.getString("PatientOrderFilters.IrrelevantOrders.Filters.Label")));
    	
    	// With MutualExclusivity.NONE, both choices can be selected at the same time.
    	return new ValueChooserFilterHeaderEditor(column, createValueChooserFilterProvider(values, false), MutualExclusivity.NONE, getConverter(column), true);
	}
    
	private static FilterValueConverter createRelevantPriorsFilterConverter() {
		return new FilterValueConverter() {

            private static final String IRRELEVANT = "Irrelevant";
            private static final String RELEVANT = "Relevant";

            @Override
            public List<Object> convertFromString(String filterValue) {
                throw new UnsupportedOperationException("convertFromString not supported");
            }

            @Override
            public String convertToString(List<?> filterValues) {
                // With no selection the header shows an empty string.
                if (filterValues.isEmpty()) {
                    return "";
                }
                // A set drops repeats, so [TRUE, TRUE, FALSE] yields two entries. HashSet order is
                // not fixed, so that list can read "Relevant, Irrelevant" or the reverse.
                Set<String> descriptions = new HashSet<String>();
                for (Object obj : filterValues) {
                    if (!(obj instanceof Boolean)) {
                        throw new IllegalArgumentException("RELEVANT filter value requires Boolean value, not " + obj + " of class " + obj.getClass());
                    }
                    boolean bool = ((Boolean) obj);
                    if (!bool) {
                        descriptions.add(IRRELEVANT);
                    } else {
                        descriptions.add(RELEVANT);
                    }
                }
                return StringJoin.collectionJoin(descriptions, ", ");
            }
        };
	}


}
