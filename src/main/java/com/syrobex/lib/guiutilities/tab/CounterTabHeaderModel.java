/*
 * Tab header model whose title is a prefix followed by a counter in parentheses, each part able to
 * be hidden; every change rebuilds the title.
 */
package com.syrobex.lib.guiutilities.tab;

import StringUtilities.StringCheck;

public class CounterTabHeaderModel extends DefaultTabHeaderModel {

	private String mPrefix = "";
	private String mCounterValue = "";
	private boolean mPrefixVisible = true;
	private boolean mCounterVisible = true;
	
	public CounterTabHeaderModel(String prefix) {
		super(prefix);
		mPrefix = prefix;
		mCounterValue = "";
		// The title is rebuilt after super(prefix) because the counter fields are only set at this
		// point.
		setTitle(buildTitle());
	}

	public void setCounterValue(int value) {
		setCounterValue(Integer.toString(value));
	}

	public void setCounterValue(String counterValue) {
		mCounterValue = counterValue;
		setTitle(buildTitle());
	}
	
	public String getPrefix() {
		return mPrefix;
	}
	
	public String getCounterValue() {
		return mCounterValue;
	}
	
	public void setItemVisibility(boolean isPrefixVisible, boolean isCounterVisible) {
		mPrefixVisible = isPrefixVisible;
		mCounterVisible = isCounterVisible;
		setTitle(buildTitle());
		fireModelChanged();
	}

	/**
	 * Prefix "Orders" with counter "3" gives "Orders (3)"; a blank or hidden counter gives
	 * "Orders", and with both parts hidden the title is empty.
	 */
	private String buildTitle() {
		String prefix = "";
		String counter = "";
		if (mPrefixVisible) {
			prefix = getPrefix();
		}
		if (mCounterVisible && !StringCheck.isStringBlank(getCounterValue())) {
			counter = " (" + getCounterValue() + ")";
		}
		return prefix + counter;
	}

}
