package com.syrobex.viewer.layout.protocol.catalog;

/**
 * Note that the getLabel() method should, at least for the root Category, have terminology needed for the given body part(s).  
 *
 */
public interface Category<C extends Enum<C>> {
	/**
	 * Catalog maps are keyed by the category object itself, never by this label.
	 */
	public String getLabel();
}
