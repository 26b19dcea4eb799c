/*
 * Reads and writes the first document model form, which keeps only a name and the sections;
 * content is not captured, so a round trip through this form loses the content.
 */
package com.syrobex.datamodels.worklistcommon.mmr.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;

import java.util.ArrayList;
import java.util.List;

public class TemplateDocumentModelTransferObject1 {
	private String mName;
	private List<TemplateSection> mSections;
	
	public TemplateDocumentModelTransferObject1() {}
	
	/**
	 * Sections are copied into a new ArrayList so later changes to the model's list do not reach
	 * this object.
	 */
	public TemplateDocumentModelTransferObject1(TemplateDocumentModel templateDocumentModel) {
		mName = templateDocumentModel.getName();
		mSections = new ArrayList<TemplateSection>(templateDocumentModel.getSections());
	}
	
	public TemplateDocumentModel readResolve() {
		// Version 1 carries no content, so the content is set to empty
		return new TemplateDocumentModel(mName, mSections, "");
	}
}
