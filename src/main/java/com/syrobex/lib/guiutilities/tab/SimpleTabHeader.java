/*
 * Keeps one label in step with a tab model; model changes, collapse and expand all go through
 * updateLabel. The label carries this header as a client property under TAB_HEADER_PROPERTY_KEY.
 */
package com.syrobex.lib.guiutilities.tab;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A tab header showing an icon and the model's title. Collapsed, it shows only the icon when it
 * has one.
 */
public class SimpleTabHeader implements TabHeader {

	private final TabHeaderModel mModel;
	private final JLabel mLabel;
	private boolean mCollapsed;

	public SimpleTabHeader(TabHeaderModel model, Icon icon) {
		mModel = model;
		mLabel = new JLabel(model.getTitle(), icon, JLabel.LEFT);
		mLabel.setOpaque(false);
		mLabel.putClientProperty(TAB_HEADER_PROPERTY_KEY, this);
		mModel.addModelListener(new TabHeaderModel.TabHeaderModelListener() {
			@Override
			public void modelChanged() {
				updateLabel();
			}
		});
	}

	final void updateLabel() {
		// Without an icon the title stays even when collapsed, so the tab never ends up empty.
		mLabel.setText(mCollapsed && mLabel.getIcon() != null ? "" : mModel.getTitle());
		// The title moves to the tooltip while collapsed and is cleared on expand.
		mLabel.setToolTipText(mCollapsed ? mModel.getTitle() : null);
		mLabel.revalidate();
	}

	@Override
	public JComponent getComponent() {
		return mLabel;
	}

	@Override
	public TabHeaderModel getModel() {
		return mModel;
	}

	@Override
	public void collapseToMinimumSize() {
		mCollapsed = true;
		updateLabel();
	}

	@Override
	public void expandToPreferredSize() {
		mCollapsed = false;
		updateLabel();
	}
}
