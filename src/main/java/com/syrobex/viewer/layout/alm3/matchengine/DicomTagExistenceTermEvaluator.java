/*
 * Checks whether a term's tag exists in any DICOM header of the context's image set, with a
 * description such as "(0008,0060)<Exists>".
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTagExistenceTerm;

public class DicomTagExistenceTermEvaluator
		implements Evaluator<Alm3DicomTagExistenceTerm, DicomMatchContext, BooleanResult<Alm3DicomTagExistenceTerm>> {

	@Override
	public BooleanResult<Alm3DicomTagExistenceTerm> apply(Alm3DicomTagExistenceTerm term, DicomMatchContext context) {
		return BooleanResultBuilder.create(
				context.getContext().getAnyDicomHeader().hasElement(term.getDicomTag()),
				term,
				term.getDicomTag().toString() + "<Exists>");
	}

}
