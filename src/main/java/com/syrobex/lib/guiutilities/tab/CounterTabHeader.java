/*
 * Keeps one label in step with a counter tab model: any model change, collapse or expand rebuilds
 * its text and tooltip. The label carries this header as a client property, so code holding only
 * the component can get back to it.
 */
package com.syrobex.lib.guiutilities.tab;

import StringUtilities.StringCheck;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A tab header showing an icon and the title with its counter, such as "To Read (4)". Collapsed,
 * a header with an icon shows the icon and the counter only.
 */
public class CounterTabHeader implements TabHeader {

	private final CounterTabHeaderModel mModel;
	private final JLabel mLabel;
	private boolean mCollapsed;

	public CounterTabHeader(CounterTabHeaderModel model, Icon icon) {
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
		String text = mModel.getTitle();
		// Only a collapsed header with an icon drops the title. It shows the counter value, or
		// nothing when StringCheck.isStringBlank judges the value blank; without an icon the full
		// title stays.
		if (mCollapsed && mLabel.getIcon() != null) {
			text = StringCheck.isStringBlank(mModel.getCounterValue()) ? "" : mModel.getCounterValue();
		}
		mLabel.setText(text);
		// A collapsed header shows the full title as a tooltip; expanding clears it.
		mLabel.setToolTipText(mCollapsed ? mModel.getTitle() : null);
		mLabel.revalidate();
		mLabel.repaint();
	}

	@Override
	public JComponent getComponent() {
		return mLabel;
	}

	@Override
	public CounterTabHeaderModel getModel() {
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
