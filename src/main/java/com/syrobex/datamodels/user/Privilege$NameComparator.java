package com.syrobex.datamodels.user;

import java.util.Comparator;

/**
 * Comparator which sorts Privilege objects by name, ignoring case.
 */
public class Privilege$NameComparator implements Comparator<Privilege> {
	
	@Override
	public int compare(Privilege left, Privilege right) {
		return left.getName().compareToIgnoreCase(right.getName());
	}
}
