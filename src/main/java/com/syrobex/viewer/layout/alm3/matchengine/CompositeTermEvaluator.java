/*
 * Evaluates a composite term by evaluating every child through MatchTermEvaluator and folding
 * their results with the AND or OR operator from JoinerUtils. Child descriptions are joined with
 * the joiner's text and wrapped in parentheses, e.g. "(d1 AND d2)".
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import com.google.common.base.Joiner;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3CompositeTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BinaryOperator;

public class CompositeTermEvaluator implements Evaluator<Alm3CompositeTerm, DicomMatchContext, BooleanResult<Alm3CompositeTerm>> {

	@Override
	public BooleanResult<Alm3CompositeTerm> apply(Alm3CompositeTerm term, DicomMatchContext context) {
		Optional<BinaryOperator<Boolean>> operator = JoinerUtils.getBinaryOperator(term.getJoiner());
		// An unsupported joiner gives false without evaluating any child.
		if (!operator.isPresent()) {
			return BooleanResultBuilder.create(false, term, "Unsupported joiner[" + term.getJoiner() + "]");
		}
		List<String> descriptions = new ArrayList<>();
		// No short-circuit: every child is evaluated and reports a description. An empty child
		// list makes reduce return empty, so get() throws NoSuchElementException.
		Boolean result = term.getMatchTerms().stream()
			.map(t -> {
				BooleanResult<Alm3MatchTerm> tmpResult = new MatchTermEvaluator().apply(t, context);
				tmpResult.getDescription().ifPresent(description -> descriptions.add(description));
				return tmpResult.getResult();
			})
			.reduce(operator.get())
			.get();
		// No description is set if no child gave one.
		return BooleanResultBuilder.create(result, term, (descriptions.isEmpty()) 
				? Optional.empty() 
				: Optional.of("(" + Joiner.on(" " + term.getJoiner() + " ").join(descriptions) + ")"));
	}

}
