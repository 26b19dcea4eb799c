/*
 * Mutable, chainable builder for MultiMethodQuickText: each setter stores one value and returns
 * this, and build passes the current values to the constructor. It starts from fixed defaults, and
 * from copies every field of an existing quick text so that one can be edited and rebuilt. The
 * builder keeps its state after build, so calling build again yields another equal instance unless
 * a setter runs in between.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

public class MultiMethodQuickTextBuilder implements QuickTextBuilder<MultiMethodQuickText>{
	private NameSpace mNameSpace;
	private String mId;
	private String mName;

	private String mDescription;
	private String mContent;
	private ContentType mContentType;

	private String mOwner;
    private SharingScope mSharingScope;
    private String mRevisionId;

	private ImmutableSet<String> mAssociatedModalities;
	private ImmutableSet<String> mAssociatedBodyParts;
	private ImmutableSet<String> mAssociatedProcedureCodes;
	private Optional<String> mShortcut;
	
	
	/**
	 * Defaults: SYROBEX name space, HTML content type, PRIVATE scope, empty strings and tag sets,
	 * absent shortcut; only id and revision id start null, so builder().build() gives a private
	 * HTML quick text with no id.
	 */
	public MultiMethodQuickTextBuilder() {
		mNameSpace = NameSpace.SYROBEX;
		mId = null;
		mContentType = ContentType.HTML;
		mSharingScope  = SharingScope.PRIVATE;
		mRevisionId  = null;
		
		mName = "";
		mDescription = "";
		mContent = "";
		mOwner = "";
		
		mAssociatedModalities = ImmutableSet.of();
		mAssociatedBodyParts = ImmutableSet.of();
		mAssociatedProcedureCodes = ImmutableSet.of();
		
		mShortcut = Optional.absent();
	}

	/**
	 * Copies all thirteen fields, including id and revision id, so from(q).build() equals q until
	 * a setter changes something.
	 */
	public static MultiMethodQuickTextBuilder from(MultiMethodQuickText quickText) {
		return new MultiMethodQuickTextBuilder()
				.setId(quickText.getId())
				.setNameSpace(quickText.getNameSpace())
				.setContentType(quickText.getContentType())
				.setSharingScope(quickText.getSharingScope())
				.setName(quickText.getName())
				.setDescription(quickText.getDescription())
				.setContent(quickText.getContent())
				.setOwner(quickText.getOwner())
				.setAssociatedModalities(quickText.getAssociatedModalities())
				.setAssociatedBodyParts(quickText.getAssociatedBodyParts())
				.setAssociatedProcedureCodes(quickText.getAssociatedProcedureCodes())
				.setRevisionId( quickText.getRevisionId() )
				.setShortcut( quickText.getShortcut() );
	}

	@Override
	public MultiMethodQuickText build() {
		// The setters accept null, but a null tag set or shortcut is rejected here by the
		// constructor's checkNotNull with a NullPointerException.
		return new MultiMethodQuickText(mNameSpace, mId, mName, mDescription, mContent, mContentType, mOwner,
				mAssociatedModalities, mAssociatedBodyParts, mAssociatedProcedureCodes, mSharingScope,
				mRevisionId, 
				mShortcut);
	}

	public MultiMethodQuickTextBuilder setNameSpace(NameSpace nameSpace) {
		mNameSpace = nameSpace;
		return this;
	}

	@Override
	public MultiMethodQuickTextBuilder setName(String name) {
		mName = name;
		return this;
	}

	@Override
	public MultiMethodQuickTextBuilder setContent(String content) {
		mContent = content;
		return this;
	}
	
	public MultiMethodQuickTextBuilder setContentType(ContentType contentType) {
		mContentType = contentType;
		return this;
	}

	public MultiMethodQuickTextBuilder setOwner(String owner) {
		mOwner = owner;
		return this;
	}

	public MultiMethodQuickTextBuilder setSharingScope(SharingScope sharingScope) {
		mSharingScope = sharingScope;
		return this;
	}

	public MultiMethodQuickTextBuilder setRevisionId( String revisionId )
	{
		mRevisionId = revisionId;
		return this;
	}

	public MultiMethodQuickTextBuilder setId(String id) {
		mId = id;
		return this;
	}

	@Override
	public MultiMethodQuickTextBuilder setDescription(String description) {
		mDescription = description;
		return this;
	}

	public MultiMethodQuickTextBuilder setAssociatedModalities(ImmutableSet<String> associatedModalities) {
		mAssociatedModalities = associatedModalities;
		return this;
	}

	public MultiMethodQuickTextBuilder setAssociatedBodyParts(ImmutableSet<String> associatedBodyParts) {
		mAssociatedBodyParts = associatedBodyParts;
		return this;
	}

	public MultiMethodQuickTextBuilder setAssociatedProcedureCodes(ImmutableSet<String> associatedProcedureCodes) {
		mAssociatedProcedureCodes = associatedProcedureCodes;
		return this;
	}

	/**
	 * Takes a Guava Optional; Optional.absent() clears the shortcut, whereas null makes build
	 * fail.
	 */
	public MultiMethodQuickTextBuilder setShortcut(Optional<String> shortcut) {
		mShortcut = shortcut;
		return this;
	}
}
