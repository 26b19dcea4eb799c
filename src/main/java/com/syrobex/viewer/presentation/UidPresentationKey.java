/*
 * Key kind chosen when a presentation has an accession number, which becomes its name.
 */
package com.syrobex.viewer.presentation;

import java.util.Date;

class UidPresentationKey extends PresentationKey {
	public UidPresentationKey(String name, Date date) {
		super(name, date);
	}
}
