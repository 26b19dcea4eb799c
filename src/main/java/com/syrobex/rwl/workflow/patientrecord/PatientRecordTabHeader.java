/*
 * Shows a patient record's tab title and swaps it for a short form when the tab is collapsed to
 * minimum size. The title lives in a DefaultTabHeaderModel, and a listener on that model calls
 * updateLabel, so setTitle and the two collapse methods all go through the same relabel path. The
 * mic and put-aside highlighters are handed to the superclass and also kept here, so the two
 * highlight setters can flip their state. Those setters only store a flag, and the caller is
 * expected to revalidate the header afterwards.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.tab.CloseableTabHeader;
import com.syrobex.lib.guiutilities.tab.CloseableTabHeader.CloseableTabHeaderHighlighter;
import com.syrobex.lib.guiutilities.tab.DefaultTabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel.TabHeaderModelListener;
import com.syrobex.lib.guiutilities.tab.TabHeaderPopupMenuActionProvider;

import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JComponent;

class PatientRecordTabHeader extends CloseableTabHeader implements TabHeader {
	private final CloseableTabHeaderHighlighter mMicTabHeaderHighlighter;
	private final CloseableTabHeaderHighlighter mPutAsideHeaderHighlighter;
	
	private final DefaultTabHeaderModel mModel;
	private boolean mIsCollapsedToMinimumSize;

	public PatientRecordTabHeader(JComponent componentAssociatedToThisTab,
	                              String tabTitle,
	                              Icon tabIcon,
	                              TabHeaderPopupMenuActionProvider tabHeaderPopupMenuActionProvider,
	                              CloseableTabHeaderHighlighter micTabHeaderHighlighter,
	                              CloseableTabHeaderHighlighter putAsideHeaderHighlighter) {
		super(componentAssociatedToThisTab, 
				false, 
				tabTitle,
				tabIcon,
				Lists.newArrayList(micTabHeaderHighlighter, putAsideHeaderHighlighter),
				Optional.of(tabHeaderPopupMenuActionProvider));
		mMicTabHeaderHighlighter = micTabHeaderHighlighter;
		mPutAsideHeaderHighlighter = putAsideHeaderHighlighter;
		
		// Registers this header as a client property under TAB_HEADER_PROPERTY_KEY, so code
		// holding only the Swing component can find its TabHeader.
		putClientProperty(TabHeader.TAB_HEADER_PROPERTY_KEY, this);
		mModel = new DefaultTabHeaderModel(tabTitle);
		// The listener is added only after the model exists, and the constructor does not call
		// updateLabel, so the first label text is the tabTitle given to the superclass.
		mModel.addModelListener(createModelListener());
	}

	private TabHeaderModelListener createModelListener() {
		return new TabHeaderModelListener() {
			@Override
			public void modelChanged() {
				updateLabel();
			}
		};
	}
	
	/**
	 * Uses the short title while collapsed and the full model title otherwise, then lays the label
	 * out again so a change in text width takes effect.
	 */
	final void updateLabel() {
		final String titleToDisplay;
		if (mIsCollapsedToMinimumSize) {
			titleToDisplay = buildMinimumLabel();
		} else {
			titleToDisplay = mModel.getTitle();
		}
		getTabLabel().setText(titleToDisplay);
		getTabLabel().doLayout();
	}
	
	public void setTitle(String tabTitle) {
		mModel.setTitle(tabTitle);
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

	/**
	 * Returns the text before the first comma. For example "Doe, John, 12" gives "Doe" and ",Doe"
	 * gives "Doe", because StringTokenizer skips empty tokens. A title made only of commas, or an
	 * empty title, has zero tokens and is returned unchanged.
	 */
	private String buildMinimumLabel() {
		final String tabTitle = mModel.getTitle();
		final StringTokenizer tokenizer = new StringTokenizer(tabTitle, ",", false);
		if (tokenizer.countTokens() == 0) {
			return tabTitle;
		} else {
			return tokenizer.nextToken();
		}
	}
	
	/**
	 * Only sets the highlighter's flag; the icon changes when the superclass next applies the
	 * highlighter parameters.
	 */
	public void setMicHighlighted(boolean isHighlighted) {
		mMicTabHeaderHighlighter.setIsHighlighted(isHighlighted);
	}
	
	public void putAsideHighlighted(boolean isHighlighted) {
		mPutAsideHeaderHighlighter.setIsHighlighted(isHighlighted);
	}
}
