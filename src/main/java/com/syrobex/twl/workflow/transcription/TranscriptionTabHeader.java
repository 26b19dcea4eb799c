/*
 * Tab header for a transcription panel that keeps its title in a tab header model and can shrink
 * to a short label. Collapsing and expanding flip a flag and rewrite the label, which shows either
 * the whole title or its first comma-separated part.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.lib.guiutilities.tab.CloseableTabHeader;
import com.syrobex.lib.guiutilities.tab.DefaultTabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel.TabHeaderModelListener;

import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JComponent;

class TranscriptionTabHeader extends CloseableTabHeader implements TabHeader {

	private final DefaultTabHeaderModel mModel;
	private boolean mIsCollapsedToMinimumSize;

	public TranscriptionTabHeader(TranscriptionPanel aPanel, String aTitle, Icon anIcon) {
		super(aPanel, true, aTitle, anIcon);
		mModel = new DefaultTabHeaderModel(aTitle);
		// The model listener is created with a reference to this header.
		mModel.addModelListener(createModelListener());
	}

	private TabHeaderModelListener createModelListener() {
		return new TranscriptionTabHeaderModelListener(this);
	}

	final void updateLabel() {
		// The label is laid out again right away so it follows the new text.
		String label = mIsCollapsedToMinimumSize ? buildMinimumLabel() : mModel.getTitle();
		getTabLabel().setText(label);
		getTabLabel().doLayout();
	}

	/**
	 * Only the model changes here; the visible text is rewritten only in updateLabel.
	 */
	public void setTitle(String aTitle) {
		mModel.setTitle(aTitle);
	}

	@Override
	public void collapseToMinimumSize() {
		mIsCollapsedToMinimumSize = true;
		updateLabel();
	}
	
	@Override
	public void expandToPreferredSize() {
		mIsCollapsedToMinimumSize = false;
		updateLabel();
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public TabHeaderModel getModel() {
		return mModel;
	}

	private String buildMinimumLabel() {
		String label = mModel.getTitle();
		// Commas act as delimiters, are not returned, and empty tokens are skipped. So "A12,
		// chest" gives "A12" and ",,X" gives "X". An empty or all-comma title has no tokens and is
		// returned unchanged.
		StringTokenizer tokenizer = new StringTokenizer(label, ",", false);
		if (tokenizer.countTokens() == 0) {
			return label;
		}
		return tokenizer.nextToken();
	}

}
