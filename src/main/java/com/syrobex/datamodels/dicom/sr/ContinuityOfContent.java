package com.syrobex.datamodels.dicom.sr;

import java.util.HashMap;
import java.util.Map;

public enum ContinuityOfContent
{
	/**
	 * This is a definition for a document that is not the continuous concatenation
	 * of items in the Content Sequence (0040,A730), but contains independent sections.
	 */
	SEPARATE( "SEPARATE" ),
	
	/**
	 * This is a definition for a document that is a concatenation (superset) of the items in
	 * the Content Sequence (0040,A730) within their administrative sections.
	 */
	CONTINUOUS( "CONTINUOUS" );
	
	private final String mContinuity;
	/**
	 * Filled from the constructor.
	 */
	private static Map<String, ContinuityOfContent> mEnumsByContinuity;
	
	private ContinuityOfContent( String continuity )
	{
		mContinuity = continuity;
		
		register( this );
	}

	public String getContinuity()	{ return mContinuity; }
	
	/**
	 * Matches the exact string value, case included, and returns null for anything else.
	 */
	public static ContinuityOfContent lookup( String continuity )
	{
		return mEnumsByContinuity.get( continuity );
	}

	private static void register( ContinuityOfContent type )
	{
		// Created lazily rather than with an initializer, because enum constants are built before
		// other static initializers run, and an initializer would replace the filled map.
		if( mEnumsByContinuity == null )	mEnumsByContinuity = new HashMap<String, ContinuityOfContent>();
		mEnumsByContinuity.put( type.getContinuity(), type );
	}
}
