/*
 * Enumerates the shape kinds a spatial-coordinate item can hold, each paired with the text written
 * to DICOM. A static map filled during enum initialization turns that text back into a constant.
 */
package com.syrobex.datamodels.dicom.sr;

import java.util.HashMap;
import java.util.Map;

public enum GraphicType
{
	POINT( "POINT" ),
	MULTIPOINT( "MULTIPOINT" ),
	POLYLINE( "POLYLINE" ),
	CIRCLE( "CIRCLE" ),
	ELLIPSE( "ELLIPSE" );
	
	private final String mType;	
	private static Map<String, GraphicType> mGraphicsByType;
	
	private GraphicType( String type )
	{
		mType = type;
		
		register( this );
	}

	public String getType() { return mType; }
	
	public static GraphicType lookup( String type )
	{
		// Exact-text match, e.g. "POLYLINE" gives POLYLINE; any other string gives null.
		return mGraphicsByType.get( type );
	}

	private void register( GraphicType graphic )
	{
		// The map is created by the first constant to register, because constructors run before
		// any static field initializer declared after the constants.
		if( mGraphicsByType == null )	mGraphicsByType = new HashMap<String, GraphicType>();
		mGraphicsByType.put( graphic.getType(), graphic );
	}
}
