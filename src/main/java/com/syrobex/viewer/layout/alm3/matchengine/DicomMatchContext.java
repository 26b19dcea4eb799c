package com.syrobex.viewer.layout.alm3.matchengine;

import java.util.Collection;

/**
 * Provide access to the finding to be evaluated, the relatedFindings and matching functions of this finding.
 *
 */
public interface DicomMatchContext extends MatchContext<ImageSetInspector> {

	Collection<ImageSetInspector> getRelatedInpectors();
	
	/**
	 * Supplies results for match-function terms; MatchFunctionEvaluator calls it once per term.
	 */
	MatchFunctionProvider getMatchFunctionProvider();
}
