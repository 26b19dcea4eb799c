/*
 * Builds the template manager's content panel. TemplateManagerTopPanel sits on top, a vertical
 * split holds the MultiTemplateTable above the HTML preview, and a right-aligned Close button sits
 * below. showTemplateSelection and clearSelection keep the top panel's template-aware actions and
 * the preview in step with the selection. enableTemplateCreation toggles only the create action
 * taken from TemplateManagerActions.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.previewpanel.StyledHtmlPreviewPanel;
import com.syrobex.lib.desktoputilities.template.gui.TemplateEditorUtils;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.MultiTemplateTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The template manager's content: the action buttons on top, the templates grouped by category,
 * the preview of the selected template below them and a Close button at the bottom.
 */
class TemplateManager {

	private static final String TABLES_PREFERENCE_NODE_NAME = "Tables";
	/**
	 * When the split pane grows or shrinks, half of the change goes to the tables and half to the
	 * preview.
	 */
	private static final double TABLES_RESIZE_WEIGHT = 0.5;

	private final TemplateManagerActions mActions;
	private final TemplateManagerTopPanel mTopPanel;
	private final StyledHtmlPreviewPanel mPreviewPanel = new StyledHtmlPreviewPanel();
	private final JPanel mPanel;

	TemplateManager(TemplateManagerModel model, TemplateManagerController controller, TemplateManagerActions actions,
			PreferenceNodeInterface preferences) {
		mActions = actions;
		mTopPanel = new TemplateManagerTopPanel(actions);

		// The table gets the model's table model, the edit action, its own child node named Tables
		// under the manager's preferences, and the controller.
		MultiTemplateTable table = new MultiTemplateTable(model.getMultiTemplateTableModel(),
				actions.getEditTemplateAction(), preferences.preferenceNodeInterface(TABLES_PREFERENCE_NODE_NAME),
				controller);
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, table.getMultiTableComponent(),
				mPreviewPanel.getComponent());
		splitPane.setResizeWeight(TABLES_RESIZE_WEIGHT);

		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bottomPanel.add(new JButton(actions.getCloseAction()));

		mPanel = new JPanel(new BorderLayout());
		mPanel.add(mTopPanel.getComponent(), BorderLayout.NORTH);
		mPanel.add(splitPane, BorderLayout.CENTER);
		mPanel.add(bottomPanel, BorderLayout.SOUTH);
	}

	JComponent getComponent() {
		return mPanel;
	}

	void showTemplateSelection(TemplateItem templateItem) {
		// Wraps the item so the top panel can enable actions according to that template.
		mTopPanel.enableTemplateAwareActions(Optional.of(templateItem));
		// The preview shows only the body part of the template's content, extracted by
		// TemplateEditorUtils, under the template's name.
		mPreviewPanel.showPreview(templateItem.getTemplate().getName(),
				TemplateEditorUtils.extractBodyContent(templateItem.getTemplate().getContent()));
	}

	void clearSelection() {
		// Absent tells the top panel that no template is selected.
		mTopPanel.enableTemplateAwareActions(Optional.<TemplateItem>absent());
		mPreviewPanel.clearPreview();
	}

	/**
	 * New templates can be created only while no template editor is open.
	 */
	void enableTemplateCreation(boolean enabled) {
		mActions.getCreateTemplateAction().setEnabled(enabled);
	}
}
