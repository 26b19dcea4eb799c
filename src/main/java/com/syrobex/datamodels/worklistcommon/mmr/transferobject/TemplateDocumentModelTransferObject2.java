/*
 * Snapshot form of a document model carrying its name, sections and content, copying the sections
 * into a new list and rebuilding the model from all three in readResolve.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;

import java.util.ArrayList;
import java.util.List;

public class TemplateDocumentModelTransferObject2 {
	private String mName;
	private List<TemplateSection> mSections;
	private String mContent;
	
	public TemplateDocumentModelTransferObject2() {}
	
	public TemplateDocumentModelTransferObject2(TemplateDocumentModel templateDocumentModel) {
		mName = templateDocumentModel.getName();
		mSections = new ArrayList<TemplateSection>(templateDocumentModel.getSections());
		mContent = templateDocumentModel.getContent();
	}
	
	/**
	 * The model constructor rejects nulls, so a reader that leaves any of the three fields unset
	 * makes this throw NullPointerException.
	 */
	public TemplateDocumentModel readResolve() {
		return new TemplateDocumentModel(mName, mSections, mContent);
	}
}
