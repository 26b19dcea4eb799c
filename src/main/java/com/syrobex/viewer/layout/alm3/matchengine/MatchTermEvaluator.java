/*
 * Dispatches a match term to its evaluator by runtime class; the composite and negation evaluators
 * call back here for their children, so nested terms are evaluated recursively. A null term is
 * false with its own description, and an unknown class is false with its simple name in the
 * description. Each delegated result is re-wrapped so the evaluated item is the original term.
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import com.syrobex.viewer.layout.alm3.model.implementation.Alm3CompositeTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTagExistenceTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3MatchFunctionTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

public class MatchTermEvaluator implements Evaluator<Alm3MatchTerm, DicomMatchContext, BooleanResult<Alm3MatchTerm>> {

	@Override
	public BooleanResult<Alm3MatchTerm> apply(Alm3MatchTerm term, DicomMatchContext context) {
		BooleanResult<? extends Alm3MatchTerm> result = null;
		// The first matching instanceof wins, so a class that extends two of these term types goes
		// to the earlier branch.
		if (term instanceof Alm3DicomTerm) {
			result = new DicomTermEvaluator().apply((Alm3DicomTerm) term, context);

		} else if (term instanceof Alm3CompositeTerm) {
			result = new CompositeTermEvaluator().apply((Alm3CompositeTerm) term, context);

		} else if (term instanceof Alm3MatchFunctionTerm) {
			result = new MatchFunctionEvaluator().apply((Alm3MatchFunctionTerm) term, context);

		} else if (term instanceof Alm3DicomTagExistenceTerm) {
			result = new DicomTagExistenceTermEvaluator().apply((Alm3DicomTagExistenceTerm) term, context);

		} else if (term instanceof Alm3NegationTerm) {
			result = new NegationTermEvaluator().apply((Alm3NegationTerm) term, context);

		} else if (term instanceof Alm3NullTerm) {
			Alm3NullTerm nullTerm = (Alm3NullTerm) term;
			return BooleanResultBuilder.create(false, term, nullTerm.getDescription());

		} else {
			// A null term matches no branch, so getClass() here throws NullPointerException.
			return BooleanResultBuilder.create(false, term, "Unknown term class[" + term.getClass().getSimpleName() + "]");
		}
		
		// Re-wraps because the delegated result is typed to the subtype, while callers expect
		// BooleanResult<Alm3MatchTerm>.
		return BooleanResultBuilder.create(result.getResult(), term, result.getDescription());
	}

}
