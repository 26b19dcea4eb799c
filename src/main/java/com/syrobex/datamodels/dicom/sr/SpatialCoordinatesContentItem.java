/*
 * Content item holding a shape as a graphic type plus a flat array of coordinates. When
 * serialized, the type text and each coordinate are written as attributes of the item itself.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class SpatialCoordinatesContentItem extends ContentItem
{
	private final GraphicType mGraphicType;
	private final double[] mGraphicData;
	
	public SpatialCoordinatesContentItem( CodeSequence conceptName, RelationshipType relationship, GraphicType graphicType, double[] graphicData, List<ContentItem> content )
	{
		super( ValueType.SCOORD, conceptName, relationship, content );
		
		mGraphicType = graphicType;
		// The array is kept by reference, so getGraphicData returns the caller's own array.
		mGraphicData = graphicData;
	}

	@Override protected void addDicomAttributes( DicomObject object ) throws DicomException
	{
		object.set( 1396, mGraphicType.getType() );
		// Each coordinate becomes value i of 1395. For {10.0, 20.0}, index 0 holds 10.0 and index
		// 1 holds 20.0, and an empty array writes none.
		for( int i = 0; i < mGraphicData.length; i++ )
			object.set( 1395, new Double( mGraphicData[i] ), i );
	}
	
	public GraphicType getGraphicType()	{ return mGraphicType; }
	public double[] getGraphicData()	{ return mGraphicData; }
}
