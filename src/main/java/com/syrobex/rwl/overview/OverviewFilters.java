/*
 * Sets up the column filters of the overview table. A static step builds per-column value
 * converters and hands them to the superclass. The constructor then registers a header editor for
 * each column: value choosers for impression, organization, patient location, priority, image
 * count, modality, site code and study date; free-text fields for names, identifiers and
 * descriptions; and non-filterable editors for the remaining date columns. The study date choices
 * depend on the lookback window. Longer windows add longer presets, and the all-dates entry shows
 * the window in hours or days.
 */
package com.syrobex.rwl.overview;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.util.SiteCodeProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.FilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.MutualExclusivity;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.todo.filtering.SearchImpressionItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OverviewFilters extends AbstractWorklistTableFilters
{
	/**
	 * Prefix for the lookback text in the all-dates label, read from the bundle once when the
	 * class loads.
	 */
	private static final String LAST_LABEL = OverviewLocalization.getString( "OverviewFilters.Last.Filters.Label" );
	
	@SuppressWarnings("PMD.ExcessiveParameterList")
	public OverviewFilters( Map<String, WorklistPropertyKey> priorityKeyMap,
			Map<String, String> organizationCodeMap, Map<String, String> modalityMap, Set<String> organizations,
			SiteCodeProvider siteCodeProvider, LinkedHashMap<String, String> patientLocationMapping,
			boolean patientAgeQueryImplemented, long lookbackHours )
	{
		// The converters must reach the superclass before any editor is built, because the
		// impression and image count editors fetch their converter through getConverter.
		super( createColumnFilterValueConverter( priorityKeyMap ) );
		
		initializeFilterEditorRenderers( priorityKeyMap, organizationCodeMap, organizations, modalityMap,
				siteCodeProvider, patientLocationMapping, patientAgeQueryImplemented, lookbackHours );
		
	}
	
	private static ColumnFilterValueConverter createColumnFilterValueConverter( Map<String,
			WorklistPropertyKey> priorityKeyMap )
	{
		ColumnFilterValueConverterMap filterValueConverter = new ColumnFilterValueConverterMap();
		
		// Add special converters for certain columns, all other columns shall use the default converter
		filterValueConverter.putFilterValueConverter(
				OverviewColumn.IMPRESSION,
				createImpressionFilterValueConverter( OverviewColumn.IMPRESSION ) );
		filterValueConverter.putFilterValueConverter(
				OverviewColumn.PRIORITY,
				createWorklistPropertyKeyFilterValueConverter( priorityKeyMap ) );
		filterValueConverter.putFilterValueConverter( OverviewColumn.IMAGE_COUNT, createImageCountFilterValueConverter() );
		// Study date and patient age share one date converter factory, each keyed by its own
		// column.
		filterValueConverter.putFilterValueConverter( OverviewColumn.STUDY_DATE,
				createDateFilterConverter( OverviewColumn.STUDY_DATE ) );
		filterValueConverter.putFilterValueConverter( OverviewColumn.PATIENT_AGE,
				createDateFilterConverter( OverviewColumn.PATIENT_AGE ) );
		return filterValueConverter;
	}
	
	@SuppressWarnings("PMD.ExcessiveParameterList")
	private void initializeFilterEditorRenderers( Map<String, WorklistPropertyKey> priorityKeyMap,
			Map<String, String> organizationCodeMap, Set<String> organizations, Map<String, String> modalityMap,
			SiteCodeProvider siteCodeProvider, LinkedHashMap<String, String> patientLocationMapping,
			boolean patientAgeQueryImplemented, long lookbackHours )
	{
		// Add filter editors based on column types
		addValueChooserFilter( OverviewColumn.IMPRESSION, createImpressionFilterEditor( OverviewColumn.IMPRESSION ) );
		// The flag telling whether the data service supports age queries goes to the inherited
		// helper that sets up the age column's filter.
		addPatientAgeFilter( OverviewColumn.PATIENT_AGE, patientAgeQueryImplemented );
		addValueChooserFilter( OverviewColumn.ORGANIZATION,
				createOrganizationFilterEditor( OverviewColumn.ORGANIZATION, organizations, organizationCodeMap ) );
		addValueChooserFilter( OverviewColumn.PATIENT_LOCATION,
				createPatientLocationFilterEditor( OverviewColumn.PATIENT_LOCATION, patientLocationMapping ) );
		addValueChooserFilter( OverviewColumn.PRIORITY, 
				createPriorityFilterEditor( OverviewColumn.PRIORITY, priorityKeyMap ) );
		// The image count editor receives the converter registered in
		// createColumnFilterValueConverter, so that registration must come first.
		addValueChooserFilter( OverviewColumn.IMAGE_COUNT,
				createImageCountFilterEditor( OverviewColumn.IMAGE_COUNT,
						getConverter( OverviewColumn.IMAGE_COUNT ) ) );
		addValueChooserFilter( OverviewColumn.MODALITY, 
				createModalityFilterEditor( OverviewColumn.MODALITY, modalityMap ) );
		addValueChooserFilter( OverviewColumn.SITE_CODE,
				createDynamicSiteFilterEditor( OverviewColumn.SITE_CODE, siteCodeProvider ) );
		// The chooser receives ALL_DATES together with the label map built from the same lookback
		// window shown to the user.
		addValueChooserFilter( OverviewColumn.STUDY_DATE,
				createDateFilterEditor( OverviewColumn.STUDY_DATE, SearchDateItem.ALL_DATES,
						createStudyDateValueLabelMap( lookbackHours ) ) );
		
		// Everything with no preselected value shall have a free text filter
		addTextFieldFilter( OverviewColumn.STUDY_DESCRIPTION, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP );
		addTextFieldFilter( OverviewColumn.PATIENT_NAME, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP );
		// Patient ID and accession number get plain text fields, without the free-text tooltip the
		// other text columns carry.
		addTextFieldFilter( OverviewColumn.PATIENT_ID );
		addTextFieldFilter( OverviewColumn.ACCESSION_NUMBER );
		addTextFieldFilter( OverviewColumn.REFERRING_DOCTOR, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP );
		addTextFieldFilter( OverviewColumn.TECHNICIAN, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP );
		addTextFieldFilter( OverviewColumn.CC_PHYSICIAN, TextFieldFilterHeaderEditor.FREE_TEXT_FILTER_TOOLTIP );
		
		// Everything else is not filterable
		addEmptyFieldFilter( OverviewColumn.DATE_OF_BIRTH );
		addEmptyFieldFilter( OverviewColumn.OBSERVATION_DATE );
		addEmptyFieldFilter( OverviewColumn.REQUESTED_DATE_TIME );
	}

	/**
	 * The converter only formats a selection as text; parsing text back into a selection throws
	 * UnsupportedOperationException.
	 */
	private static FilterValueConverter createImpressionFilterValueConverter( final GenericTableColumn column )
	{
		return new FilterValueConverter()
		{
			@Override
			public List<Object> convertFromString( String filterValue )
			{
				throw new UnsupportedOperationException( "convertFromString not supported" );
			}
			
			@Override
			@SuppressWarnings("PMD.AccessorMethodGeneration")
			public String convertToString( List<?> filterValues )
			{
				// Only the first selected value counts. An empty selection and ALL_ORDERS both
				// yield an empty string, so both mean that no impression filter applies.
				if ( filterValues.isEmpty() )
				{
					return "";
				}
				
				Object filterValue = filterValues.get( 0 );
				if ( filterValue instanceof SearchImpressionItem )
				{
					SearchImpressionItem searchImpressionItem = (SearchImpressionItem) filterValue;
					if ( SearchImpressionItem.ALL_ORDERS.equals( searchImpressionItem ) )
					{
						return "";
					}
					return searchImpressionItem.getLabel();
				}
				// Any other value type, such as a plain String, is rejected with a message that
				// names the column.
				throw new IllegalArgumentException( "Unsupported " + column + " filter value: " + filterValue );
			}
		};
	}
	
	@Override
	protected FilterHeaderEditor createImpressionFilterEditor( GenericTableColumn column )
	{
		PropertyChangeListener listener = new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
			}
		};
		
		// LinkedHashMap keeps the chooser entries in the declaration order of
		// SearchImpressionItem.values().
		Map<Object, ValueDescriptionLabel> valueChooserMap = new LinkedHashMap<Object, ValueDescriptionLabel>();
		for ( SearchImpressionItem searchImpressionItem : SearchImpressionItem.values() )
		{
			valueChooserMap.put( searchImpressionItem, new ValueDescriptionLabel( searchImpressionItem.getLabel() ) );
		}
		
		// No mutual exclusivity is set between choices, and the impression converter registered
		// for this column turns the selection into text.
		return new ValueChooserFilterHeaderEditor( column,
				createValueChooserFilterProvider( valueChooserMap, false ), MutualExclusivity.NONE, getConverter( column ), false );
	}
	
	/**
	 * Windows above 48 hours are shown in whole days using integer division, so 72 gives 3 and 100
	 * gives 4. Windows of 48 hours or less are shown in hours, so 36 stays 36.
	 */
	private static String getLabel( long lookbackHours )
	{
		if (lookbackHours > 48)
		{
			return LAST_LABEL + " " + lookbackHours/24 + " "
					+ OverviewLocalization.getString("OverviewFilters.Days.Filters.Label");
		} else {
			return LAST_LABEL + " " + lookbackHours + " "
					+ OverviewLocalization.getString("OverviewFilters.Hours.Filters.Label");
		}
	}
	
	/**
	 * Labels follow the order from createSearchStudyDateItems. Every item keeps its own label
	 * except ALL_DATES, which reads as the localized "all" text followed by the lookback text in
	 * parentheses.
	 */
	private static Map<Object, ValueDescriptionLabel> createStudyDateValueLabelMap( long lookbackHours )
	{
		Collection<SearchDateItem> searchDateItems = createSearchStudyDateItems( lookbackHours );
		Map<Object, ValueDescriptionLabel> valueLabelMap = new LinkedHashMap<Object, ValueDescriptionLabel>();
		for ( SearchDateItem searchDateItem : searchDateItems )
		{
			String label;
			if ( searchDateItem.equals( SearchDateItem.ALL_DATES ) )
			{
				label = OverviewLocalization.getString( "OverviewFilters.All.Filters.Label" ) + " ( "
						+ getLabel( lookbackHours ) + " )";
			}
			else
			{
				label = searchDateItem.getLabel();
			}
			
			valueLabelMap.put( searchDateItem, new ValueDescriptionLabel( label ) );
		}
		return valueLabelMap;
	}
	
	
	/**
	 * The 2, 6 and 12 hour presets and today are always offered. Longer presets are added only
	 * when the window is strictly longer than the preset. For 72 hours the list is 2h, 6h, 12h,
	 * today, 24h, 48h and all dates; for exactly 24 hours, 24h is left out. ALL_DATES always comes
	 * last.
	 */
	private static Collection<SearchDateItem> createSearchStudyDateItems( long lookbackHours )
	{
		List<SearchDateItem> dateItems = Lists.newArrayList( SearchDateItem.LAST_2_HOURS, SearchDateItem.LAST_6_HOURS,
				SearchDateItem.LAST_12_HOURS, SearchDateItem.TODAY );
		if (lookbackHours > 24) dateItems.add( SearchDateItem.LAST_24_HOURS);
		if (lookbackHours > 48) dateItems.add( SearchDateItem.LAST_48_HOURS);
		if (lookbackHours > (24*7)) dateItems.add( SearchDateItem.LAST_7_DAYS);
		dateItems.add( SearchDateItem.ALL_DATES );
		
		return dateItems;
	}
}
