/*
 * Image reference content item. It reuses the composite-object reference with ValueType.IMAGE and
 * adds an optional frame number and an optional reference to a presentation object. Both extras go
 * into the nested reference object the parent builds. Serialization therefore depends on the
 * parent step running first.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;

import java.util.List;

public class ImageReferenceContentItem extends CompositeObjectContentItem
{
	private final Integer mReferencedFrameNumber;
	private final ReferencedSopInstance mReferencedPresentation;
	
	public ImageReferenceContentItem( CodeSequence conceptName, RelationshipType relationship, ReferencedImageIdentifier imageIdentifier, List<ContentItem> content )
	{
		this( conceptName, relationship, imageIdentifier, null, content );
	}
	
	public ImageReferenceContentItem(CodeSequence conceptName, RelationshipType relationship, ReferencedImageIdentifier imageIdentifier, ReferencedSopInstance presentation, List<ContentItem> content )
	{
		super( ValueType.IMAGE, conceptName, relationship, imageIdentifier.getSopClassUid(), imageIdentifier.getSopInstanceUid(), content );

		// A negative frame number means no frame. Frame 0 stores 0, while -1 stores null, which
		// keeps attribute 117 out of the output.
		mReferencedFrameNumber = imageIdentifier.getFrameNumber() >= 0 ? new Integer( imageIdentifier.getFrameNumber() ) : null;
		mReferencedPresentation = presentation;
	}
	
	@Override public ReferencedImageIdentifier getReferencedImageIdentifier()
	{
		// Unlike the parent version, this carries the frame number, which may be null.
		return new ReferencedImageIdentifier( getReferencedSopInstanceUid(), getReferencedSopClassUid(), getReferencedFrameNumber() );
	}

	/**
	 * Pairs the presentation's UIDs with this item's frame number. It needs a presentation
	 * reference, which the four-argument constructor sets to null.
	 */
	public ReferencedImageIdentifier getPrReferencedImageIdentifier()
	{
		return new ReferencedImageIdentifier( getPrReferencedSopInstanceUid(), getPrReferencedSopClassUid(), getReferencedFrameNumber() );
	}
	
	public Integer getReferencedFrameNumber()			{ return mReferencedFrameNumber; }
	
	public String getPrReferencedSopClassUid()		{ return mReferencedPresentation.getSopClassUid(); }
	public String getPrReferencedSopInstanceUid()	{ return mReferencedPresentation.getSopInstanceUid(); }
	
	@Override protected void addDicomAttributes( DicomObject object ) throws DicomException
	{
		// Must run first: it creates the object under 121 that the next lines fetch and extend.
		super.addDicomAttributes( object );
		
		// add additional reference details
		DicomObject referenceObject = (DicomObject)object.get( 121 );
		if( getReferencedFrameNumber() != null )	referenceObject.set( 117, getReferencedFrameNumber() );
		// The presentation reference becomes its own 121 entry nested inside the image reference
		// object. It holds that presentation's 115 and 116.
		if( mReferencedPresentation != null )		referenceObject.set( 121, getReferencedPrSequence() );
	}
	
	private DicomObject getReferencedPrSequence() throws DicomException
	{
		DicomObject object = new DicomObject();
		object.set( 115, getPrReferencedSopClassUid() );
		object.set( 116, getPrReferencedSopInstanceUid() );
		return object;
	}
}
