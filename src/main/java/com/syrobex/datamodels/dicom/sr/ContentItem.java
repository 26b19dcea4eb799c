/*
 * Abstract node of a structured-report content tree. Each item holds a value type, a concept name,
 * a relationship to its parent and an ordered list of child items. asDicomObject creates a new
 * object and fills it through setDicomAttributes. That method writes the shared attributes, asks
 * the subclass for its value attributes, then recurses into every child, so one call on the root
 * serializes the whole subtree.
 */
package com.syrobex.datamodels.dicom.sr;

import DataStructures.CollectionUtilities;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public abstract class ContentItem
{
	private final ValueType mValueType;
	private final CodeSequence mConceptName;
	private final RelationshipType mRelationshipType;
	private final List<ContentItem> mContent;
	
	public ContentItem( ValueType valueType, CodeSequence conceptName, RelationshipType relationship, List<ContentItem> content )
	{
		mValueType = valueType;
		mConceptName = conceptName;
		mRelationshipType = relationship;
		mContent = CollectionUtilities.finalList( content );
	}

	/**
	 * Hook for the value-specific attributes. It is called once per serialization, after 1429,
	 * 1322 and 1425 are set and before the children are written.
	 */
	protected abstract void addDicomAttributes( DicomObject object ) throws DicomException;
	
	public ValueType getValueType()					{ return mValueType; }
	public RelationshipType getRelationshipType()	{ return mRelationshipType; }
	public CodeSequence getConceptName()			{ return mConceptName; }
	public List<ContentItem> getContent()			{ return mContent; }
	public ContentItem getChild( int index )		{ return mContent.get( index ); }
	
	public DicomObject asDicomObject() throws DicomException
	{
		DicomObject object = new DicomObject();
		setDicomAttributes( object );
		return object;
	}

	/**
	 * Each child is serialized by its own asDicomObject and stored as item i of 1451, so three
	 * children land at indices 0, 1 and 2 in list order. An empty child list writes no 1451 items.
	 */
	public void setDicomAttributes( DicomObject object ) throws DicomException
	{
		object.set( 1429, getValueType().getType() );
		object.set( 1322, mConceptName.asDicomObject() );
		object.set( 1425, getRelationshipType().getRelationship() );
		
		addDicomAttributes( object );
		
		// handle the content
		for( int i = 0; i < mContent.size(); i++ )
			object.set( 1451, mContent.get( i ).asDicomObject(), i );
	}

	/**
	 * Reports whether the item has children; it says nothing about the item's own value.
	 */
	public boolean isEmpty()	{ return mContent.isEmpty(); }

	@Override public String toString()
	{
		return getValueType() + " " + getConceptName();
	}
}
