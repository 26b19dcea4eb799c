/*
 * Content item whose value is a java.util.Date, tagged with ValueType.DATE. The constructor passes
 * the concept name, relationship and children to ContentItem and keeps the date, which
 * getDateValue returns unchanged.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.Date;
import java.util.List;

public class DateContentItem extends ContentItem
{
	private final Date mDateValue;
	
	public DateContentItem( CodeSequence conceptName, RelationshipType relationship, Date dateValue, List<ContentItem> content )
	{
		super( ValueType.DATE, conceptName, relationship, content );

		mDateValue = dateValue;
	}
	
	public Date getDateValue() { return mDateValue; }

	@Override protected void addDicomAttributes( DicomObject object ) throws DicomException
	{
		// FIXME: handle date conversions
		throw new UnsupportedOperationException();
	}
}
