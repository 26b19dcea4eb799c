/*
 * Marks a group heading among list entries and holds only the group's name.
 */
package com.syrobex.rwl.multimethodreporting.ui;

/**
 * A heading in the template list, above the templates of one group.
 */
public class TemplateGroup {

	private final String mGroup;

	public TemplateGroup(String group) {
		mGroup = group;
	}

	public String getGroup() {
		return mGroup;
	}
}
