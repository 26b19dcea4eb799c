/*
 * Keeps a SectionStructure only as its name string. readResolve looks the structure up again with
 * SectionStructure.fromName.
 */
package com.syrobex.datamodels.signing.transferobject;

import com.syrobex.datamodels.signing.SectionStructure;

public class SectionStructureTransferObject1 {

	private String mSectionStructureName;

	public SectionStructureTransferObject1() {
	}

	public SectionStructureTransferObject1(SectionStructure sectionStructure) {
		mSectionStructureName = sectionStructure.getName();
	}

	public SectionStructure readResolve() {
		return SectionStructure.fromName(mSectionStructureName);
	}
}
