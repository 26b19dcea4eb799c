/*
 * Evaluates a DICOM value term. It reads the value at the term's tag path from any header of the
 * context, picks a comparison from OperatorUtils by the value's runtime class and the term's
 * operator, and applies it to the term's values. The description is built from the registered
 * element descriptions, followed by the comparison's own description.
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import com.google.common.base.Joiner;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElement;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class DicomTermEvaluator implements Evaluator<Alm3DicomTerm, DicomMatchContext, BooleanResult<Alm3DicomTerm>> {

	@Override
	public BooleanResult<Alm3DicomTerm> apply(Alm3DicomTerm dicomTerm, DicomMatchContext context) {
		List<DicomTag> tagPath = dicomTerm.getTagPath();
		// An empty path matches nothing and is reported as false.
		if (tagPath.isEmpty()) {
			return BooleanResultBuilder.create(false, dicomTerm, "Dicom tag path is empty");
		}
		Optional<Object> object = context.getContext().getAnyDicomHeader().getValue(tagPath);
		// A missing value satisfies only the two CONTAINS_NONE operators, which return true with
		// no description.
		if (!object.isPresent()) {
			return (Alm3Operator.CONTAINS_NONE.equals(dicomTerm.getOperator()) 
					|| Alm3Operator.NORMALIZED_CONTAINS_NONE.equals(dicomTerm.getOperator()))
						? BooleanResultBuilder.create(true, dicomTerm)
						: BooleanResultBuilder.create(false, dicomTerm, "Dicom value not found for " + Joiner.on("->").join(tagPath));
		}
		// The value's runtime class picks the comparison, so the same operator can act differently
		// on different value types.
		BooleanResult<Alm3Operator> result = OperatorUtils.getOperator(object.get().getClass(), dicomTerm.getOperator())
			.apply(object.get(), dicomTerm.getValues());
		List<String> tagDescripion = extractDicomTagDescriptions(dicomTerm);
		return BooleanResultBuilder.create(result.getResult(), dicomTerm, Joiner.on("").join(tagDescripion) + result.getDescription().orElse(""));
	}

	/**
	 * Tags without a registered DicomElement are left out, e.g. a path whose first tag is
	 * registered as "Modality" yields just "<Modality>".
	 */
	private static List<String> extractDicomTagDescriptions(Alm3DicomTerm dicomTerm) {
		return dicomTerm.getTagPath().stream()
			.map(dicomTag -> DicomElement.getElement(dicomTag))
			.filter(Optional::isPresent)
			.map(dicomRefElem -> "<" + dicomRefElem.get().getDescription() + ">")
			.collect(Collectors.toList());
	}
}
