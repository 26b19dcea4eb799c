/*
 * Holds a dictation draft's basic metadata together with a content type string. It converts to and
 * from Properties: the basic fields go through MetaDataStoreUtils, and the content type is stored
 * under its own key.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.rwl.dictation.transfermanager.BasicMetaData;
import com.syrobex.rwl.dictation.transfermanager.BasicMetaDataProvider;
import com.syrobex.rwl.dictation.transfermanager.MetaDataStoreUtils;

import java.text.ParseException;
import java.util.Properties;
import java.util.Set;

/**
 * The Dictation Draft Metadata
 *
 */
public class DraftMetaData implements BasicMetaDataProvider {

	/**
	 * The key name is part of the stored file format; files written with another key load with a
	 * null content type.
	 */
	private static final String KEY_DRAFT_CONTENT_TYPE = "DraftContentType";

	private final BasicMetaData mBasicMetaData;

	private final String mDraftContentType;

	public DraftMetaData(final BasicMetaData metaData, final String draftContentType) {
		mBasicMetaData = metaData;
		mDraftContentType = draftContentType;
	}

	@Override
	public BasicMetaData getBasicMetaData() {
		return mBasicMetaData;
	}

	public String getDraftContentType() {
		return mDraftContentType;
	}

	/**
	 * Delegates to the basic metadata, so both getters reflect whatever that object holds.
	 */
	public WorkflowItemId getLeadingItemId() {
		return mBasicMetaData.getLeadingItemId();
	}

	public Set<WorkflowItemId> getLinkedItemIds() {
		return mBasicMetaData.getLinkedItems();
	}

	@Override
	public String toString() {
		return "DraftMetaData [MetaData=" + mBasicMetaData + ", ContentType=" + mDraftContentType + "]";
	}

	public static void convertToProperties(final Properties props, final DraftMetaData metaData) {
		MetaDataStoreUtils.insertBasicMetaData(props, metaData.getBasicMetaData());
		// Properties rejects null values, so a draft with a null content type throws
		// NullPointerException here.
		props.setProperty(KEY_DRAFT_CONTENT_TYPE, metaData.getDraftContentType());
	}

	public static DraftMetaData convert(final Properties props) throws ParseException {
		final BasicMetaData basicMetaData = MetaDataStoreUtils.createBasicMetaData(props);

		// A missing key yields a null content type rather than an error.
		return new DraftMetaData(basicMetaData, props.getProperty(KEY_DRAFT_CONTENT_TYPE));
	}
}
