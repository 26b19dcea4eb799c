/*
 * Normalizes a string for role comparison by trimming and lower-casing it; a non-String element
 * throws ClassCastException.
 */
package com.syrobex.viewer.presentation;

import org.apache.commons.collections.Transformer;

final class TrimLowerCaseTransformer implements Transformer {
	@Override
	public Object transform(Object original) {
		return ((String)original).trim().toLowerCase();
	}
}
