/*
 * Enumerates the relationships a content item can have with its parent, each mapped to the text
 * written to DICOM. Each constant registers itself in a static map keyed by that text while the
 * enum initializes, so lookup can turn stored text back into a constant.
 */
package com.syrobex.datamodels.dicom.sr;

import java.util.HashMap;
import java.util.Map;

public enum RelationshipType
{
	CONTAINS( "CONTAINS" ),
	HAS_PROPERTIES( "HAS PROPERTIES" ),
	R_HAS_PROPERTIES( "R HAS PROPERTIES" ),
	HAS_OBS_CONTEXT( "HAS OBS CONTEXT" ),
	HAS_ACQ_CONTEXT( "HAS ACQ CONTEXT" ),
	INFERRED_FROM( "INFERRED FROM" ),
	R_INFERRED_FROM( "R INFERRED FROM" ),
	SELECTED_FROM( "SELECTED FROM" ),
	R_SELECTED_FROM( "R SELECTED FROM" ),
	HAS_CONCEPT_MOD( "HAS CONCEPT MOD" );

	private final String mRelationship;	
	private static Map<String, RelationshipType> mTypesByRelationship;
	
	private RelationshipType( String relationship )
	{
		mRelationship = relationship;
		
		register( this );
	}

	public String getRelationship() { return mRelationship; }
	
	/**
	 * Exact-text match. "HAS PROPERTIES" gives HAS_PROPERTIES, while any other string, including
	 * the constant name "HAS_PROPERTIES", gives null.
	 */
	public static RelationshipType lookup( String relationship )
	{
		return mTypesByRelationship.get( relationship );
	}
	
	/**
	 * True only for R_INFERRED_FROM, R_SELECTED_FROM and R_HAS_PROPERTIES; null and every other
	 * constant give false.
	 */
	public static boolean isByReference( RelationshipType relationship )
	{
		return relationship == R_INFERRED_FROM || relationship == R_SELECTED_FROM || relationship == R_HAS_PROPERTIES;
	}

	private static void register( RelationshipType type )
	{
		// Created lazily by the first constant, because constructors run before any static field
		// initializer declared after the constants.
		if( mTypesByRelationship == null )	mTypesByRelationship = new HashMap<String, RelationshipType>();
		mTypesByRelationship.put( type.getRelationship(), type );
	}
}
