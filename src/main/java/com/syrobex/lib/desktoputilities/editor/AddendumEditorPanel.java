package com.syrobex.lib.desktoputilities.editor;

/**
 * An editor panel for an addendum, which also shows the report the addendum is added to.
 */
public interface AddendumEditorPanel extends EditorPanel {

	/**
	 * Shows the original report, read only, beside the addendum being edited.
	 */
	void setReadOnlyReportContent(String text);
}
