/*
 * Content item whose value is free text. ContentItem writes the shared attributes and children,
 * and this class adds only the text string under attribute 1327.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class TextContentItem extends ContentItem
{
	private final String mTextValue;
	
	public TextContentItem( CodeSequence conceptName, RelationshipType relationship, String textValue, List<ContentItem> content )
	{
		super( ValueType.TEXT, conceptName, relationship, content );

		mTextValue = textValue;
	}
	
	public String getTextValue() { return mTextValue; }

	@Override protected void addDicomAttributes( DicomObject object ) throws DicomException
	{
		object.set( 1327, mTextValue );
	}
}
