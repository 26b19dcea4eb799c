/*
 * Content item whose value is a java.util.Date used as a time, tagged with ValueType.TIME. The
 * constructor passes the concept name, relationship and children to ContentItem and keeps the
 * value, which getTimeValue returns unchanged.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.Date;
import java.util.List;

public class TimeContentItem extends ContentItem
{
	private final Date mTimeValue;
	
	public TimeContentItem( CodeSequence conceptName, RelationshipType relationship, Date timeValue, List<ContentItem> content )
	{
		super( ValueType.TIME, conceptName, relationship, content );

		mTimeValue = timeValue;
	}
	
	public Date getTimeValue() { return mTimeValue; }

	@Override protected void addDicomAttributes( DicomObject object ) throws DicomException
	{
		// FIXME: handle date conversions
		throw new UnsupportedOperationException();
	}
}
