/*
 * Content item holding a measured number with its unit code. When serialized, the value and the
 * unit are wrapped together in one nested measurement object rather than set directly on the item.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class NumericContentItem extends ContentItem
{
	private final double mNumericValue;
	private final CodeSequence mMeasurementUnits;
	
	public NumericContentItem( CodeSequence conceptName, RelationshipType relationship, double numericValue, CodeSequence measurementUnits, List<ContentItem> content )
	{
		super( ValueType.NUM, conceptName, relationship, content );

		mNumericValue = numericValue;
		mMeasurementUnits = measurementUnits;
	}
	
	public double getNumericValue()				{ return mNumericValue; }
	public CodeSequence getMeasurementUnits()	{ return mMeasurementUnits; }
	
	/**
	 * Builds a nested object with the boxed value under 1329 and the unit's DICOM object under
	 * 1321, then stores it under 1440.
	 */
	@Override protected void addDicomAttributes( DicomObject object ) throws DicomException
	{
		// add the measured value item
		DicomObject measurementObject = new DicomObject();
		measurementObject.set( 1329, new Double( mNumericValue ) );
		measurementObject.set( 1321, mMeasurementUnits.asDicomObject() );
		object.set( 1440, measurementObject );
	}
	
	@Override public String toString()
	{
		// For value 5.0 this yields the base text, then " = 5.0 ", then the unit's own text.
		return super.toString() + " = " + getNumericValue() + " " + getMeasurementUnits();
	}
}
