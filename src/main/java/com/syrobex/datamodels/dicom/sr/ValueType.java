/*
 * Lists the content item value types, each holding the Value Type code string spelled as its
 * constant name; getType returns that string.
 */
package com.syrobex.datamodels.dicom.sr;

/**
 * The value types of SR content items, with the DICOM Value Type code of each.
 */
public enum ValueType
{
	CONTAINER( "CONTAINER" ),
	CODE( "CODE" ),
	NUM( "NUM" ),
	TEXT( "TEXT" ),
	DATE( "DATE" ),
	TIME( "TIME" ),
	DATETIME( "DATETIME" ),
	PNAME( "PNAME" ),
	UIDREF( "UIDREF" ),
	COMPOSITE( "COMPOSITE" ),
	IMAGE( "IMAGE" ),
	WAVEFORM( "WAVEFORM" ),
	SCOORD( "SCOORD" ),
	SCOORD3D( "SCOORD3D" ),
	TCOORD( "TCOORD" );

	private final String mType;

	private ValueType( String type )
	{
		mType = type;
	}

	/**
	 * @return the code written to the Value Type attribute
	 */
	public String getType() { return mType; }
}
