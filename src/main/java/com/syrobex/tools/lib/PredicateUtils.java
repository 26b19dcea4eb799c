/*
 * Holds one shared predicate that accepts every object; the class has no state and cannot be
 * instantiated.
 */
package com.syrobex.tools.lib;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;

public final class PredicateUtils {
	/** Accepts every object. */
	public static final Predicate TRUE = TruePredicate.INSTANCE;

	private PredicateUtils() {
	}
}
