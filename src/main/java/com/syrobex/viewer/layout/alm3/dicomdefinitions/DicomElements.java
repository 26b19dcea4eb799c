/*
 * Final subclass of DicomElements2 whose private constructor blocks instantiation.
 */
package com.syrobex.viewer.layout.alm3.dicomdefinitions;

public final class DicomElements extends DicomElements2 {

	private DicomElements() {
		// Do not instantiate
	}
}
