/*
 * Zero-argument view factory, the shape RxViewBuilder1.curry returns.
 */
package com.syrobex.lib.guiutilities.rx.view;

public interface RxViewBuilder0<V extends RxView> {
	V buildView();
}
