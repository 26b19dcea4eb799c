/*
 * Evaluates a match-function term by asking the context's MatchFunctionProvider for the result of
 * the term's function id. It then wraps that value and description with the term as the evaluated
 * item.
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchFunctionId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3MatchFunctionTerm;

public class MatchFunctionEvaluator
		implements Evaluator<Alm3MatchFunctionTerm, DicomMatchContext, BooleanResult<Alm3MatchFunctionTerm>> {

	@Override
	public BooleanResult<Alm3MatchFunctionTerm> apply(Alm3MatchFunctionTerm matchFunction, DicomMatchContext context) {
		BooleanResult<Alm3MatchFunctionId> result = context.getMatchFunctionProvider().apply(matchFunction.getMatchFunctionId());
		return BooleanResultBuilder.create(result.getResult(), matchFunction, result.getDescription());
	}

}
