/*
 * Sets up the filter header of the in-progress table. A converter map is built statically and
 * passed to the superclass constructor; it translates filter values for priority, image count,
 * study date, patient age and patient class. The instance method then attaches an editor per
 * column. Value choosers go to columns with supplied or fixed choices, text fields go to name-like
 * and identifier columns, and empty filters go to lock owner and three date columns. The insurance
 * type filter depends on a visibility flag, and the patient age filter receives its own flag.
 */
package com.syrobex.rwl.inprogress;

import static com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP;
import static com.syrobex.rwl.inprogress.InProgressColumn.*;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class InProgressFilters extends AbstractWorklistTableFilters {

	public InProgressFilters(Map<String, WorklistPropertyKey> priorities, Map<String, String> cachedDictionaryPrimaryOrganizations,
		Map<String, String> modalities, Set<String> organizations, SiteCodeProvider siteCodeProvider,
		LinkedHashMap<String, WorklistPropertyKey> patientClasses, LinkedHashMap<String, String> patientLocations,
		boolean patientAgeColumnVisibleByDefault, boolean isPatientInsuranceTypeVisible) {
		// The converter has to be built by a static method because it is handed to super before
		// the instance exists; the editors are added only afterwards.
		super(createColumnFilterValueConverter(priorities, patientClasses));
		initializeFilterEditorRenderers(priorities, cachedDictionaryPrimaryOrganizations, organizations, modalities,
			siteCodeProvider, patientClasses, patientLocations, patientAgeColumnVisibleByDefault,
			isPatientInsuranceTypeVisible);
	}

	private static ColumnFilterValueConverter createColumnFilterValueConverter(
		Map<String, WorklistPropertyKey> priorities, LinkedHashMap<String, WorklistPropertyKey> patientClasses) {
		ColumnFilterValueConverterMap map = new ColumnFilterValueConverterMap();
		// Priority and patient class use the same key maps that the constructor later passes to
		// their value-chooser editors, so chooser entries and converted values come from one
		// source.
		map.putFilterValueConverter(PRIORITY, createWorklistPropertyKeyFilterValueConverter(priorities));
		map.putFilterValueConverter(IMAGE_COUNT, createImageCountFilterValueConverter());
		map.putFilterValueConverter(STUDY_DATE, createDateFilterConverter(STUDY_DATE));
		map.putFilterValueConverter(PATIENT_AGE, createDateFilterConverter(PATIENT_AGE));
		map.putFilterValueConverter(PATIENT_CLASS, createWorklistPropertyKeyFilterValueConverter(patientClasses));
		return map;
	}

	private void initializeFilterEditorRenderers(Map<String, WorklistPropertyKey> priorities,
		Map<String, String> cachedDictionaryPrimaryOrganizations, Set<String> organizations,
		Map<String, String> modalities, SiteCodeProvider siteCodeProvider,
		LinkedHashMap<String, WorklistPropertyKey> patientClasses, LinkedHashMap<String, String> patientLocations,
		boolean patientAgeColumnVisible, boolean isPatientInsuranceTypeVisible) {

		addPatientAgeFilter(PATIENT_AGE, patientAgeColumnVisible);

		addValueChooserFilter(ORGANIZATION, createOrganizationFilterEditor(ORGANIZATION, organizations,
			cachedDictionaryPrimaryOrganizations));
		addValueChooserFilter(PRIORITY, createPriorityFilterEditor(PRIORITY, priorities));
		// Calls getConverter(IMAGE_COUNT), whose entry is put in the map above, so that entry must
		// stay there for this editor.
		addValueChooserFilter(IMAGE_COUNT, createImageCountFilterEditor(IMAGE_COUNT, getConverter(IMAGE_COUNT)));
		addValueChooserFilter(MODALITY, createModalityFilterEditor(MODALITY, modalities));
		addValueChooserFilter(SITE_CODE, createDynamicSiteFilterEditor(SITE_CODE, siteCodeProvider));
		addValueChooserFilter(STUDY_DATE, createDateFilterEditor(STUDY_DATE, createSearchStudyDateItems(),
			SearchDateItem.ALL_DATES));
		addValueChooserFilter(PATIENT_LOCATION, createPatientLocationFilterEditor(PATIENT_LOCATION,
			patientLocations));
		addValueChooserFilter(PATIENT_CLASS, createPatientClassFilterEditor(PATIENT_CLASS, patientClasses));

		addTextFieldFilter(STUDY_DESCRIPTION, FREE_TEXT_FILTER_TOOLTIP);
		addTextFieldFilter(ASSIGNED_TO, FREE_TEXT_FILTER_TOOLTIP);
		addTextFieldFilter(PACS_ASSIGNMENT, FREE_TEXT_FILTER_TOOLTIP);
		addTextFieldFilter(RIS_ASSIGNMENT, FREE_TEXT_FILTER_TOOLTIP);
		addTextFieldFilter(PATIENT_NAME, FREE_TEXT_FILTER_TOOLTIP);
		// PATIENT_ID and ACCESSION_NUMBER get text fields without the free-text tooltip; the match
		// builder matches patient ID by contains-any and accession number by equality.
		addTextFieldFilter(PATIENT_ID);
		addTextFieldFilter(ACCESSION_NUMBER);
		addTextFieldFilter(READING_GROUP, FREE_TEXT_FILTER_TOOLTIP);
		addTextFieldFilter(ENTERING_ORGANIZATION, FREE_TEXT_FILTER_TOOLTIP);
		addTextFieldFilter(REFERRING_DOCTOR, FREE_TEXT_FILTER_TOOLTIP);
		addTextFieldFilter(TECHNICIAN, FREE_TEXT_FILTER_TOOLTIP);
		addTextFieldFilter(CC_PHYSICIAN, FREE_TEXT_FILTER_TOOLTIP);

		// When false, the column gets no filter editor, although the match builder still lists a
		// contains-any converter for it.
		if (isPatientInsuranceTypeVisible) {
			addTextFieldFilter(PATIENT_INSURANCE_TYPE, FREE_TEXT_FILTER_TOOLTIP);
		}
		// Of these four columns, only LOCK_OWNER has a converter in the match builder; date of
		// birth, observation date and requested date/time have none.
		addEmptyFieldFilter(LOCK_OWNER);
		addEmptyFieldFilter(DATE_OF_BIRTH);
		addEmptyFieldFilter(OBSERVATION_DATE);
		addEmptyFieldFilter(REQUESTED_DATE_TIME);
	}
}
