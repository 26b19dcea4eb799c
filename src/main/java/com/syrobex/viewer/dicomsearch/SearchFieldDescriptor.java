package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Operator;

import GuiUtilities.Util.MissingPreferenceException;

import Viewer.Preferences.PreferencesManager;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.patientsearch.lib.SearchConfiguration;
import com.syrobex.patientsearch.lib.SearchField;

import java.util.Map;
import java.util.Objects;
import java.util.prefs.BackingStoreException;

/*
 * This class describes a search field on the dicom search pane.  It contains the field's model property, a description for
 * the user, and a collection of supported operators.
 */
public class SearchFieldDescriptor {

	//This lets us map logical fields to search field keys
	private static final ImmutableMap<ModelProperty, String> SEARCH_FIELD_KEYS =
			ImmutableMap.<ModelProperty, String>builder()
		.put(DicomAttribute.PatientID, "patientId")
		.put(DicomAttribute.PatientName, "patientName")
		.put(DicomAttribute.AccessionNumber, "accessionNumber")
		.put(DicomAttribute.ReferringPhysiciansName, "referringPhysician")
		.put(DicomAttribute.StudyDescription, "studyDescription")
		.put(DicomAttribute.SeriesDescription, "seriesDescription")
		.build();

	private final ModelProperty property;
	private final String description;
	private final ImmutableList<Operator> operators;

	public SearchFieldDescriptor(ModelProperty property, String description, ImmutableList<Operator> operators) {
		this.property = property;
		this.description = description;
		// Only operators is checked for null; property and description are stored as given, so
		// toString can return null.
		this.operators = Objects.requireNonNull(operators);
	}

	public ModelProperty getProperty() {
		return property;
	}

	public String getDescription() {
		return description;
	}

	public ImmutableList<Operator> getOperators() {
		return operators;
	}

	/**
	 * Returns only the user-facing description.
	 */
	@Override
	public String toString() {
		return description;
	}

	/**
	 * Creates a SearchFieldDescriptor using the label from the IntelePACS search
	 * configuration, if found. Otherwise the property description will
	 * be used.
	 *
	 * @param property property to search on
	 * @param operators list of operators supported to use on this property
	 * @return {@link SearchFieldDescriptor}
	 */
	public static SearchFieldDescriptor create(ModelProperty property, ImmutableList<Operator> operators) {
		String description = property.getDescription();
		try {
			// Only properties listed in SEARCH_FIELD_KEYS look up a configured label; any other
			// property keeps its own description.
			if(SEARCH_FIELD_KEYS.containsKey(property)) {
				Map language = PreferencesManager.getInstance().getSearchForm();
				// A new SearchConfiguration is built on every call, using the search form read
				// from the viewer preferences.
				SearchConfiguration config = new SearchConfiguration("en", language);
				SearchField searchField = config.getSearchField(SEARCH_FIELD_KEYS.get(property));
				// When no field matches the key, the property description is kept.
				if(searchField != null) {
					description = searchField.getLabel();
				}
			}
		} catch(BackingStoreException | MissingPreferenceException e) {
			Log.trace("No IntelePacs search configuration found in system preferences. Using default search field description.");
		} catch(ControlFileException e) {
			Log.trace("Search field description not found for " + property.getDescription() + ". Using default description.");
		}

		return new SearchFieldDescriptor(property, description, operators);
	}
}
