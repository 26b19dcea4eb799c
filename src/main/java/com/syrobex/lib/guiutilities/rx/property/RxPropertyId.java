/*
 * Typed identity key; with no equals or hashCode override, each newId is a distinct key.
 */
package com.syrobex.lib.guiutilities.rx.property;

public class RxPropertyId<T> {

	public static <T> RxPropertyId<T> newId() {
		return new RxPropertyId<>();
	}
}
