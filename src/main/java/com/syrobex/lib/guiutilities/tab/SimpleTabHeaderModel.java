/*
 * Tab header model that carries only a title, handed unchanged to DefaultTabHeaderModel.
 */
package com.syrobex.lib.guiutilities.tab;

/**
 * Model of a tab header that shows only a title.
 */
public class SimpleTabHeaderModel extends DefaultTabHeaderModel {

	public SimpleTabHeaderModel(String title) {
		super(title);
	}
}
