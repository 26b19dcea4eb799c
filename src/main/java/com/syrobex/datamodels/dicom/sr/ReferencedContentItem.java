/*
 * Content item that points to another item in the same tree by a path of 1-based positions instead
 * of holding a value. The target is found on every call through a provider that returns the
 * current root, so the result follows the tree as it stands at that moment. The item has no value
 * type, no concept name and no children of its own.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReferencedContentItem extends ContentItem
{
	/**
	 * Supplies the root item that path resolution starts from.
	 */
	public static interface RootContentItemProvider
	{
		public ContentItem getRoot();
	}
	
	private final int[] mReferencedContentItemIdentifier;
	private final RootContentItemProvider mRootProvider;
	
	public ReferencedContentItem(
			RelationshipType relationshipType,
	        int[] referencedContentItemIdentifier,
	        RootContentItemProvider rootProvider)
	{
		super( null, null, relationshipType, Collections.<ContentItem>emptyList() );
		mReferencedContentItemIdentifier = referencedContentItemIdentifier;
		mRootProvider = rootProvider;
	}
	
	public ContentItem getReferencedContentItem()	{ return recursiveFind(Collections.singletonList(mRootProvider.getRoot()), mReferencedContentItemIdentifier); }
	
	/**
	 * Walks one path position per level. Identifier {1, 3, 2} takes the root from the one-element
	 * start list, then the root's third child, then that child's second child. A position past the
	 * end of the current list returns null, so a first position above 1 always resolves to null.
	 */
	private ContentItem recursiveFind( List<? extends ContentItem> current, int... references )
	{
		int index = references[0] - 1;	// 1 based to 0 based
		if( index >= current.size() )
			return null;
		
		ContentItem item = current.get( index );
		if( references.length == 1 )	return item;	// we're at the end of our search
	
		return recursiveFind( item.getContent(), Arrays.copyOfRange(references, 1, references.length) );
	}
	
	public int[] getReferencedContentItemIdentifier()		{ return mReferencedContentItemIdentifier; }
	
	@Override protected void addDicomAttributes( DicomObject object ) throws DicomException
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	 * For identifier {1, 3, 2} this yields "Reference (1.3.2): " followed by the target's text, or
	 * INVALID when resolution returns null.
	 */
	@Override public String toString()
	{
		StringBuilder builder = new StringBuilder();
		int[] references = getReferencedContentItemIdentifier();
		for( int i : references )
			builder.append( i ).append( "." );
		
		builder.deleteCharAt( builder.length() - 1 );		// remove the final decimal point
	
		ContentItem referencedItem = getReferencedContentItem();
		return "Reference (" + builder.toString() + "): " + (referencedItem == null ? "INVALID" : referencedItem.toString());
	}
}
