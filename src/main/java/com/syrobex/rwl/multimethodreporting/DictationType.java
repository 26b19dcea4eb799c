package com.syrobex.rwl.multimethodreporting;

/**
 * Type of work being done by the user.
 * 
 *
 */
public enum DictationType 
{ 
	/**
	 * Dictating a new report or continuing a dictation draft.
	 */
	DICTATION, 
	/**
	 * Dictating an addendum.
	 */
	ADDENDUM,
	/**
	 * Viewing an existing report, rather than editing or reviewing it.
	 */
	READ_ONLY
}
