/*
 * Evaluates a predefined-view attribute match by running its match term through a new
 * MatchTermEvaluator against the DicomMatchContext, then rewrapping that outcome with the match as
 * subject.
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;

import java.text.MessageFormat;

public class PredefinedViewAttributeMatchEvaluator implements Evaluator<Alm3PredefinedViewAttributeMatch, DicomMatchContext, BooleanResult<Alm3PredefinedViewAttributeMatch>> {

	@Override
	public BooleanResult<Alm3PredefinedViewAttributeMatch> apply(Alm3PredefinedViewAttributeMatch match, DicomMatchContext matchContext) {
		@SuppressWarnings("rawtypes")
		BooleanResult result = (new MatchTermEvaluator()).apply(match.getMatchTerm(), matchContext);
		// The description reads name[result] and then the term's description, or nothing after the
		// space when the term has none.
		return BooleanResultBuilder.create((Boolean) result.getResult(), match, 
				MessageFormat.format("{0}[{1}] {2}", match.getName(), result.getResult(), result.getDescription().orElse("")));
	}

}
