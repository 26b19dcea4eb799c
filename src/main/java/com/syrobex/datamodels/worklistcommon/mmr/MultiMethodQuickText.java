/*
 * An immutable quick text record: text content with its content type, naming, owner, sharing
 * scope, revision, tag sets for modalities, body parts and procedure codes, and an optional
 * shortcut. Instances come from MultiMethodQuickTextBuilder, which starts from defaults and passes
 * every value into the package-private constructor. Equality and hashing cover every field,
 * including the revision id, so two quick texts with the same id but different revision ids
 * compare unequal. toString gives only the name, while toCompleteString lists every field.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;

public class MultiMethodQuickText implements QuickText, Serializable {
	private final NameSpace mNameSpace;
	private final String mId;
	private final String mName;

	private final String mContent;
	private final ContentType mContentType;

	private final String mOwner;
    private final SharingScope mSharingScope;
    private final String mRevisionId;


	private final String mDescription;
	/**
	 * The three tag sets are checked non-null in the constructor, so their getters never return
	 * null; an empty set means no tags of that kind.
	 */
	private final ImmutableSet<String> mAssociatedModalities;
	private final ImmutableSet<String> mAssociatedBodyParts;
	private final ImmutableSet<String> mAssociatedProcedureCodes;

    /**
     * Guava Optional that the constructor checks is non-null; absent means no shortcut.
     */
    private final Optional<String> mShortcut;

	/**
	 * Package-private, so construction outside this package goes through
	 * MultiMethodQuickTextBuilder. Only the three sets and the shortcut are checked:
	 * Preconditions.checkNotNull throws NullPointerException for them, while the strings, name
	 * space, content type and sharing scope are stored even when null.
	 */
	MultiMethodQuickText(NameSpace nameSpace, String id, String name, String description, String content,
	                     ContentType contentType, String owner,
	                     ImmutableSet<String> associatedModalities, ImmutableSet<String> associatedBodyParts, ImmutableSet<String> associatedProcedureCodes,
	                     SharingScope sharingScope,
	                     String revisionId,
	                     Optional<String> shortcut) {
		this.mNameSpace = nameSpace;
		this.mId = id;
		this.mName = name;
		this.mDescription = description;
		this.mContent = content;
		this.mContentType = contentType;
		this.mOwner = owner;
		this.mAssociatedModalities = Preconditions.checkNotNull(associatedModalities);
		this.mAssociatedBodyParts = Preconditions.checkNotNull(associatedBodyParts);
		this.mAssociatedProcedureCodes = Preconditions.checkNotNull(associatedProcedureCodes);
		this.mSharingScope = sharingScope;
		this.mRevisionId = revisionId;
		this.mShortcut = Preconditions.checkNotNull(shortcut);
	}

	/**
	 * Returns a fresh builder holding the builder's defaults, not a copy of any existing quick
	 * text; MultiMethodQuickTextBuilder.from is the way to start from one.
	 */
	public static MultiMethodQuickTextBuilder builder() {
		return new MultiMethodQuickTextBuilder();
	}

	@Override
	public NameSpace getNameSpace()
	{
		return mNameSpace;
	}

	@Override
	public String getName()
	{
		return mName;
	}

	@Override
	public String getContent()
	{
		return mContent;
	}
	
	@Override
	public ContentType getContentType()
	{
		return mContentType;
	}

	public String getOwner()
	{
		return mOwner;
	}

	public SharingScope getSharingScope()
	{
		return mSharingScope;
	}

	public String getRevisionId() {
		return mRevisionId;
	}

	@Override
	public String getDescription()
	{
		return mDescription;
	}

	@Override
	public ImmutableSet<String> getAssociatedBodyParts()
	{
		return mAssociatedBodyParts;
	}

	@Override
	public ImmutableSet<String> getAssociatedModalities()
	{
		return mAssociatedModalities;
	}

	@Override
	public ImmutableSet<String> getAssociatedProcedureCodes()
	{
		return mAssociatedProcedureCodes;
	}

	/**
	 * Calls equals on the PRIVATE constant rather than on the field, so a null sharing scope gives
	 * false instead of throwing.
	 */
	@Override
	public boolean isPrivate()
	{
		return SharingScope.PRIVATE.equals( mSharingScope );
	}
	
	@Override
	public String getId()
	{
		return mId;
	}

	@Override
	public Optional<String> getShortcut()
	{
		return mShortcut;
	}

	/**
	 * Returns only the name, so a null name gives null and two different quick texts with the same
	 * name print the same; toCompleteString shows every field.
	 */
	@Override
	public String toString()
	{
		return getName();
	}

	/**
	 * Includes the content in full, so the result is at least as long as the content string.
	 */
	@Override
	public String toCompleteString() {
		return "MultiMethodQuickText [mNameSpace=" + mNameSpace + ", mId=" + mId + ", mName=" + mName
				+ ", mContent=" + mContent + ", mContentType=" + mContentType + ", mOwner=" + mOwner
				+ ", mSharingScope=" + mSharingScope + ", mRevisionId=" + mRevisionId + ", mDescription="
				+ mDescription + ", mAssociatedModalities=" + mAssociatedModalities + ", mAssociatedBodyParts="
				+ mAssociatedBodyParts + ", mAssociatedProcedureCode=" + mAssociatedProcedureCodes + ", mShortcut=" + mShortcut + "]";
	}

	/**
	 * Folds all thirteen fields with the 31 multiplier in the same order equals checks them; the
	 * null guards matter for the fields the constructor stores unchecked.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( mAssociatedBodyParts == null ) ? 0 : mAssociatedBodyParts.hashCode() );
		result = prime * result + ( ( mAssociatedModalities == null ) ? 0 : mAssociatedModalities.hashCode() );
		result = prime * result + ( ( mAssociatedProcedureCodes == null ) ? 0 : mAssociatedProcedureCodes.hashCode() );
		result = prime * result + ( ( mContent == null ) ? 0 : mContent.hashCode() );
		result = prime * result + ( ( mContentType == null ) ? 0 : mContentType.hashCode() );
		result = prime * result + ( ( mDescription == null ) ? 0 : mDescription.hashCode() );
		result = prime * result + ( ( mId == null ) ? 0 : mId.hashCode() );
		result = prime * result + ( ( mName == null ) ? 0 : mName.hashCode() );
		result = prime * result + ( ( mNameSpace == null ) ? 0 : mNameSpace.hashCode() );
		result = prime * result + ( ( mOwner == null ) ? 0 : mOwner.hashCode() );
		result = prime * result + ( ( mRevisionId == null ) ? 0 : mRevisionId.hashCode() );
		result = prime * result + ( ( mSharingScope == null ) ? 0 : mSharingScope.hashCode() );
		result = prime * result + ( ( mShortcut == null ) ? 0 : mShortcut.hashCode() );
		return result;
	}

	/**
	 * Requires an exact class match through getClass, so an instance of a subclass never equals a
	 * MultiMethodQuickText. Every field must match: the sets compare as sets, ignoring order, and
	 * the shortcut compares through Optional.equals, so two absent shortcuts are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( this == obj )
		{
			return true;
		}
		if ( obj == null )
		{
			return false;
		}
		if ( getClass() != obj.getClass() )
		{
			return false;
		}
		MultiMethodQuickText other = ( MultiMethodQuickText ) obj;
		if ( mAssociatedBodyParts == null )
		{
			if ( other.mAssociatedBodyParts != null )
			{
				return false;
			}
		}
		else if ( !mAssociatedBodyParts.equals( other.mAssociatedBodyParts ) )
		{
			return false;
		}
		if ( mAssociatedModalities == null )
		{
			if ( other.mAssociatedModalities != null )
			{
				return false;
			}
		}
		else if ( !mAssociatedModalities.equals( other.mAssociatedModalities ) )
		{
			return false;
		}
		if ( mAssociatedProcedureCodes == null )
		{
			if ( other.mAssociatedProcedureCodes!= null )
			{
				return false;
			}
		}
		else if ( !mAssociatedProcedureCodes.equals( other.mAssociatedProcedureCodes ) )
		{
			return false;
		}
		if ( mContent == null )
		{
			if ( other.mContent != null )
			{
				return false;
			}
		}
		else if ( !mContent.equals( other.mContent ) )
		{
			return false;
		}
		if ( mContentType == null )
		{
			if ( other.mContentType != null )
			{
				return false;
			}
		}
		else if ( !mContentType.equals( other.mContentType ) )
		{
			return false;
		}
		if ( mDescription == null )
		{
			if ( other.mDescription != null )
			{
				return false;
			}
		}
		else if ( !mDescription.equals( other.mDescription ) )
		{
			return false;
		}
		if ( mId == null )
		{
			if ( other.mId != null )
			{
				return false;
			}
		}
		else if ( !mId.equals( other.mId ) )
		{
			return false;
		}
		if ( mName == null )
		{
			if ( other.mName != null )
			{
				return false;
			}
		}
		else if ( !mName.equals( other.mName ) )
		{
			return false;
		}
		if ( mNameSpace == null )
		{
			if ( other.mNameSpace != null )
			{
				return false;
			}
		}
		else if ( !mNameSpace.equals( other.mNameSpace ) )
		{
			return false;
		}
		if ( mOwner == null )
		{
			if ( other.mOwner != null )
			{
				return false;
			}
		}
		else if ( !mOwner.equals( other.mOwner ) )
		{
			return false;
		}
		if ( mRevisionId == null )
		{
			if ( other.mRevisionId != null )
			{
				return false;
			}
		}
		else if ( !mRevisionId.equals( other.mRevisionId ) )
		{
			return false;
		}
		if ( mSharingScope == null )
		{
			if ( other.mSharingScope != null )
			{
				return false;
			}
		}
		else if ( !mSharingScope.equals( other.mSharingScope ) )
		{
			return false;
		}
		// The constructor's check keeps mShortcut non-null, so only the else branch runs here.
		if ( mShortcut == null )
		{
			if ( other.mShortcut != null )
			{
				return false;
			}
		}
		else if ( !mShortcut.equals( other.mShortcut ) )
		{
			return false;
		}
		return true;
	}

}
