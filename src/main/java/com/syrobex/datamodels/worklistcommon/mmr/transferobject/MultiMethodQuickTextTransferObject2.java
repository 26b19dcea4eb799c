/*
 * Second snapshot form of a quick text, adding associated modalities, body parts, procedure codes
 * and an optional shortcut to the fields of the first form. Sets become lists and the Optional
 * becomes a nullable string on the way in, and readResolve reverses both conversions before
 * handing everything to the builder.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;

import java.util.List;

public class MultiMethodQuickTextTransferObject2 {

	private NameSpace mNameSpace;
	private String mId;
	private String mName;
	private String mContent;
	private ContentType mContentType;
	private String mOwner;
	private SharingScope mSharingScope;
	private String mRevisionId;
	private String mDescription;
	private List<String> mAssociatedModalities;
	private List<String> mAssociatedBodyParts;
	private List<String> mAssociatedProcedureCodes;
	private String mShortcut;

	public MultiMethodQuickTextTransferObject2() {
	}

	public MultiMethodQuickTextTransferObject2(MultiMethodQuickText multiMethodQuickText) {
		mNameSpace = multiMethodQuickText.getNameSpace();
		mId = multiMethodQuickText.getId();
		mName = multiMethodQuickText.getName();
		mContent = multiMethodQuickText.getContent();
		mContentType = multiMethodQuickText.getContentType();
		mOwner = multiMethodQuickText.getOwner();
		mSharingScope = multiMethodQuickText.getSharingScope();
		mRevisionId = multiMethodQuickText.getRevisionId();
		mDescription = multiMethodQuickText.getDescription();
		// Lists.newArrayList copies each set into a fresh list, so later changes on either side do
		// not reach the other.
		mAssociatedModalities = Lists.newArrayList(multiMethodQuickText.getAssociatedModalities());
		mAssociatedBodyParts = Lists.newArrayList(multiMethodQuickText.getAssociatedBodyParts());
		mAssociatedProcedureCodes = Lists.newArrayList(multiMethodQuickText.getAssociatedProcedureCodes());
		// An absent shortcut is stored as null, which readResolve maps back to absent through
		// fromNullable.
		mShortcut = multiMethodQuickText.getShortcut().orNull();
	}

	/**
	 * ImmutableSet.copyOf throws NullPointerException on a null list or a null element, so all
	 * three association lists must be set before this is called; duplicates collapse while
	 * first-seen order is kept, so a list of CT, MR, CT rebuilds as the set CT, MR.
	 */
	public MultiMethodQuickText readResolve() {
		return new MultiMethodQuickTextBuilder()
			.setNameSpace(mNameSpace)
			.setId(mId)
			.setName(mName)
			.setDescription(mDescription)
			.setContent(mContent)
			.setContentType(mContentType)
			.setOwner(mOwner)
			.setSharingScope(mSharingScope)
			.setRevisionId(mRevisionId)
			.setAssociatedModalities(ImmutableSet.copyOf(mAssociatedModalities))
			.setAssociatedBodyParts(ImmutableSet.copyOf(mAssociatedBodyParts))
			.setAssociatedProcedureCodes(ImmutableSet.copyOf(mAssociatedProcedureCodes))
			.setShortcut(Optional.fromNullable(mShortcut))
			.build();
	}
}
