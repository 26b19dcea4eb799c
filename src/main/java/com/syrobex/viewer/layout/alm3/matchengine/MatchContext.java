package com.syrobex.viewer.layout.alm3.matchengine;

/**
 * The matching context is responsible to provide access to the item being matched and the eventual context it depends on.
 */
public interface MatchContext<T> {

	/**
	 * A context is the group of objects available for matching. 
	 * @return Return the context for the evaluation. 
	 */
	T getContext();
}
