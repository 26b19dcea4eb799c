/*
 * Orders persistent preference items ascending by the natural ordering of the inner value reached
 * through getId().getId().
 */
package com.syrobex.rwl.multimethodreporting.template;

import com.syrobex.preferences.persistence.PersistentPreferenceItem;

import java.util.Comparator;

public class PersistencePreferenceItemIdComparator<T> implements Comparator<PersistentPreferenceItem<T>> {

	@Override
	public int compare(PersistentPreferenceItem<T> left, PersistentPreferenceItem<T> right) {
		return left.getId().getId().compareTo(right.getId().getId());
	}
}
