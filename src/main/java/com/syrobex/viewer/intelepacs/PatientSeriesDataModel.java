/*
 * Exposes a series record through the data model interface. Most DICOM attributes come from
 * PROPERTY_MAP extractors that run on every getProperty call. The series property returns the
 * record itself, and the hidden location property returns the record's series location. SeriesDate
 * and SeriesTime both read the "SerDate" field, one as a date and one as a DICOM time string.
 * getProperties extends the superclass list with the study, hidden location and series type
 * properties.
 */
package com.syrobex.viewer.intelepacs;

import DataStructures.CollectionUtilities;

import MelvaVo.SeriesRecord;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.DataSource;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Adapts a {@link SeriesRecord} to the data model interface.
 * 
 * @see PatientStudyDataModel
 */
public class PatientSeriesDataModel extends PatientDataModelAdapter
{
	/**
	 * Typed as List; getProperty answers it straight from the record's series location rather than
	 * through an extractor.
	 */
	public static final ModelProperty HiddenSeriesLocationProperty = new ModelProperty(List.class, "Hidden Series Location", "Hidden Series Location");
	/**
	 * Unlike the hidden location, this property is served by the map's raw "SeriesType" extractor.
	 */
	public static final ModelProperty SeriesTypeProperty = new ModelProperty(String.class, "SeriesType", "Series Type");

	/**
	 * Creates an adapter for the given series record.
	 * 
	 * @param seriesRecord the series data
	 */
	public PatientSeriesDataModel(SeriesRecord seriesRecord, DataSource dataSource)
	{
		super(seriesRecord, dataSource);
	}

	/**
	 * Not supported.
	 * @see com.syrobex.datamodels.DataModel#setProperty(com.syrobex.datamodels.ModelProperty, java.lang.Object)
	 */
	public void setProperty(ModelProperty prop, Object value) throws IllegalArgumentException
	{
		// With assertions enabled this throws AssertionError; otherwise the call silently does
		// nothing.
		assert false;
	}

	@Override
	public Map getPropertyToExtractorMap()
	{
		return PROPERTY_MAP;
	}

	public Object getProperty(ModelProperty property) {
		// These checks run before the superclass map lookup, so they are answered even though
		// neither property is a PROPERTY_MAP key.
		if (property.equals(IntelePacsFactory.seriesProperty)) {
			return mBasicData;
		} else if (property.equals(HiddenSeriesLocationProperty)) {
			return ((SeriesRecord)mBasicData).getSeriesLocation();
		}
		return super.getProperty(property);
	}

	public Collection getProperties() {
		// The superclass result already holds every map key plus the data source property; three
		// more properties are appended to it.
		return CollectionUtilities.addAll(super.getProperties(), 
		        IntelePacsFactory.studyProperty, HiddenSeriesLocationProperty, SeriesTypeProperty);
	}
	
	/**
	 * Maps each property to the extractor reading it from the series record.
	 */
	private static final ImmutableMap<DicomAttribute, ValueExtractor> PROPERTY_MAP = CollectionUtilities.<DicomAttribute, ValueExtractor> immutableMap(
			DicomAttribute.SeriesInstanceUID, new RawValueExtractor("SerInsUID"),
			DicomAttribute.Modality, new RawValueExtractor("Mod"),
			DicomAttribute.SeriesDate, new DateValueExtractor("SerDate"),
			DicomAttribute.SeriesTime, new DicomDateExtractor("SerDate"),
			DicomAttribute.NumberOfSeriesRelatedImages, new IntegerValueExtractor("Image%"),
			DicomAttribute.SeriesNumber, new IntegerValueExtractor("SerNum"),
			DicomAttribute.SeriesDescription, new RawValueExtractor("SerDes"),
			SeriesTypeProperty, new RawValueExtractor("SeriesType"));
}
