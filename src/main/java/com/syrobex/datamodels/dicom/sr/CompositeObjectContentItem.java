/*
 * Content item that references another stored object by its SOP class UID and SOP instance UID.
 * When the item is serialized, both UIDs go into one nested reference object. Subclasses such as
 * ImageReferenceContentItem read that object back and extend it.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

import java.util.List;

public class CompositeObjectContentItem extends ContentItem
{
	private final String mReferencedSopClassUid;
	private final String mReferencedSopInstanceUid;
	
	public CompositeObjectContentItem( CodeSequence conceptName, RelationshipType relationship,
	                                   String referencedSopClassUid, String referencedSopInstanceUid, List<ContentItem> content )
	{
		// The public constructor always uses ValueType.COMPOSITE. The protected one lets a
		// subclass pass its own value type while sharing the UID handling.
		this( ValueType.COMPOSITE, conceptName, relationship, referencedSopClassUid, referencedSopInstanceUid, content );
	}

	protected CompositeObjectContentItem( ValueType type, CodeSequence conceptName, RelationshipType relationship,
									   String referencedSopClassUid, String referencedSopInstanceUid, List<ContentItem> content )
	{
		super( type, conceptName, relationship, content );

		mReferencedSopClassUid = referencedSopClassUid;
		mReferencedSopInstanceUid = referencedSopInstanceUid;
	}
	
	public String getReferencedSopClassUid()	{ return mReferencedSopClassUid; }
	public String getReferencedSopInstanceUid()	{ return mReferencedSopInstanceUid; }
	/**
	 * The identifier takes the instance UID first and the class UID second, which is the reverse
	 * of the getter order above, and carries no frame number.
	 */
	public ReferencedImageIdentifier getReferencedImageIdentifier()
	{
		return new ReferencedImageIdentifier( getReferencedSopInstanceUid(), getReferencedSopClassUid() );
	}
	
	/**
	 * Builds a fresh object holding 115 (class UID) and 116 (instance UID) and stores it under
	 * 121. Subclasses that call this first can fetch it back from 121 to add more fields.
	 */
	@Override protected void addDicomAttributes( DicomObject object ) throws DicomException
	{
		// add the reference item
		DicomObject referenceObject = new DicomObject();
		referenceObject.set( 115, getReferencedSopClassUid() );
		referenceObject.set( 116, getReferencedSopInstanceUid() );
		object.set( 121, referenceObject );
	}
}
