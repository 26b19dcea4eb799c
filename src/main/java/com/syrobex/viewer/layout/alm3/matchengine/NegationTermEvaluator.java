/*
 * Evaluates the wrapped term through MatchTermEvaluator and inverts its result. A child
 * description d becomes "!(d)", and a child without one stays without.
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.Optional;

public class NegationTermEvaluator implements Evaluator<Alm3NegationTerm, DicomMatchContext, BooleanResult<Alm3NegationTerm>> {

	@Override
	public BooleanResult<Alm3NegationTerm> apply(Alm3NegationTerm term, DicomMatchContext context) {
		BooleanResult<Alm3MatchTerm> result = new MatchTermEvaluator().apply(term.getMatchTerm(), context);
		Optional<String> description = result.getDescription();
		// E.g. "(0008,0060)<Exists>" becomes "!((0008,0060)<Exists>)".
		if (description.isPresent()) {
			description = Optional.of("!(" + result.getDescription().get() + ")");
		}
		
		return BooleanResultBuilder.create(!result.getResult(), term, description);
	}

}
