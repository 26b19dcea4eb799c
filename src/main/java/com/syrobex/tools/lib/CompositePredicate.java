/*
 * Offers only a static factory. all builds its predicate from a copy of the collection taken at
 * call time, so later changes to the passed collection do not affect it.
 */
package com.syrobex.tools.lib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.Predicate;

/**
 * Combines predicates into one.
 */
public final class CompositePredicate {
	private CompositePredicate() {
	}

	/** Accepts an object when every one of the predicates does; with none, it accepts all. */
	public static Predicate all(Collection<? extends Predicate> predicates) {
		// A null collection makes the ArrayList constructor throw NullPointerException.
		final List<Predicate> copy = new ArrayList<Predicate>(predicates);
		return new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				for (Predicate predicate : copy) {
					// Stops at the first refusal, so later predicates are not evaluated for that
					// object.
					if (!predicate.evaluate(object)) {
						return false;
					}
				}
				return true;
			}
		};
	}
}
