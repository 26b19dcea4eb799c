package com.syrobex.viewer.layout.alm3.matchengine;

import java.util.Optional;

/**
 * Common structure for result of evaluation.
 *
 */
public interface EvaluationResult<R, I> {

	/**
	 * @return The result of the evaluation. 	
	 */
	R getResult();
	/**
	 * @return This evaluated item is useful when chaining the evaluation of items.
	 */
	I getEvaluatedItem();
	/**
	 * @return This description is useful for analysis and debugging purpose.
	 */
	Optional<String> getDescription();
}
