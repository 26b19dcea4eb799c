/*
 * Key kind chosen when a presentation has a blank accession number; its name is the study instance
 * UID.
 */
package com.syrobex.viewer.presentation;

import java.util.Date;

class LabelPresentationKey extends PresentationKey {
	public LabelPresentationKey(String name, Date date) {
		super(name, date);
	}
}
