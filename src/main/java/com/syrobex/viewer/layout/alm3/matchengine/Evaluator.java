package com.syrobex.viewer.layout.alm3.matchengine;

import java.util.function.BiFunction;

/**
 * Function that will evaluate an item against a context and generate a result.
 *
 */
@FunctionalInterface
public interface Evaluator<A, B, R> extends BiFunction<A, B, R> {
	

}
