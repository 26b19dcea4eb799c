/*
 * Content item that groups child items and records whether they form one continuous text or
 * separate sections. When serialized, only the continuity's text is added beyond the shared
 * attributes.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class ContainerContentItem extends ContentItem
{
	private final ContinuityOfContent mContinuityOfContent;
	
	public ContainerContentItem( CodeSequence conceptName, RelationshipType relationship, ContinuityOfContent continuity, List<ContentItem> content )
	{
		super( ValueType.CONTAINER, conceptName, relationship, content );

		mContinuityOfContent = continuity;
	}
	
	public ContinuityOfContent getContinuityOfContent()		{ return mContinuityOfContent; }

	@Override protected void addDicomAttributes( DicomObject object ) throws DicomException
	{
		// The value written is the continuity's string form, e.g. "SEPARATE" or "CONTINUOUS",
		// taken from ContinuityOfContent rather than from the enum constant name.
		object.set( 1430, getContinuityOfContent().getContinuity() );
	}
}
