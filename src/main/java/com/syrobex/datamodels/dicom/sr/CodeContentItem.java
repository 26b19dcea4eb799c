/*
 * Content item whose value is a coded concept. ContentItem stores the concept name, relationship
 * and children, and this class adds the code as a nested DICOM object when the tree is serialized.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class CodeContentItem extends ContentItem
{
	private final CodeSequence mCode;

	public CodeContentItem( CodeSequence conceptName, RelationshipType relationship, CodeSequence code, List<ContentItem> content )
	{
		super( ValueType.CODE, conceptName, relationship, content );

		mCode = code;
	}
	
	public CodeSequence getCode()	{ return mCode; }

	@Override protected void addDicomAttributes( DicomObject object ) throws DicomException
	{
		// The code is stored as the object built by its own asDicomObject, under attribute 1328.
		// ContentItem.setDicomAttributes calls this after it has written the shared attributes.
		object.set( 1328, mCode.asDicomObject() );
	}

	@Override public String toString()
	{
		// Extends the base text of value type and concept name with " = " and the code's own text.
		return super.toString() + " = " + getCode();
	}
}
