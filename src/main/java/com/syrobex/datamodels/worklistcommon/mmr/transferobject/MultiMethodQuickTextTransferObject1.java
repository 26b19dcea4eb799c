/*
 * Captures the fields of a quick text in plain mutable fields so they can be written out, and
 * turns the stored fields back into a quick text through its builder. The no-argument constructor
 * leaves everything null for a reader to fill before readResolve is called.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;

public class MultiMethodQuickTextTransferObject1 {

	public static final String OLD_MULTI_METHOD_QUICK_TEXT_TRANSFER_OBJECT1 = "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiMethodQuickTextTransferObject1";
	private NameSpace mNameSpace;
	private String mId;
	private String mName;
	private String mContent;
	private ContentType mContentType;
	private String mOwner;
	private SharingScope mSharingScope;
	private String mRevisionId;
	private String mDescription;
	
	public MultiMethodQuickTextTransferObject1() {}
	
	/**
	 * Copies references field by field with no checks, so whatever the source returns, including
	 * null, is stored as is.
	 */
	public MultiMethodQuickTextTransferObject1(MultiMethodQuickText multiMethodQuickText) {
		mNameSpace = multiMethodQuickText.getNameSpace();
		mId = multiMethodQuickText.getId();
		mName = multiMethodQuickText.getName();
		mContent = multiMethodQuickText.getContent();
		mContentType = multiMethodQuickText.getContentType();
		mOwner = multiMethodQuickText.getOwner();
		mSharingScope = multiMethodQuickText.getSharingScope();
		mRevisionId = multiMethodQuickText.getRevisionId();
		mDescription = multiMethodQuickText.getDescription();
	}
	
	/**
	 * Sets the same nine fields the copying constructor reads, so associations and shortcut are
	 * left to whatever the builder uses when they are not set.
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
			.build();
	}
}
