/*
 * Extends LinkedHashMap so that iterating the keys follows insertion order; the copy constructor
 * keeps that order in a separate map.
 */
package com.syrobex.lib.controlfile;

import java.util.LinkedHashMap;

/**
 * The keys and values of one control file section, in file order.
 */
public class SectionData extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public SectionData() {
	}

	public SectionData(SectionData other) {
		super(other);
	}
}
