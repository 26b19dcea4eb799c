package com.syrobex.viewer.layout.alm3.matchengine;

/**
 * Boolean result of a function evaluating an item.
 * This result can have a description which explains its result.
 *
 */
public interface BooleanResult<I> extends EvaluationResult<Boolean, I> {

}
