/*
 * Pairs each status of a multi table with the text shown for it; NO_MESSAGE has empty text and
 * brings the rows back.
 */
package com.syrobex.lib.guiutilities.table.multitable;

/**
 * What a multi table shows in place of its rows while it has none to show.
 */
enum StatusMessage {

	NO_MESSAGE(""),
	NO_ROWS("No items"),
	RETRIEVING_DATA("Retrieving data"),
	ERROR("The items could not be retrieved");

	private final String mText;

	StatusMessage(String text) {
		mText = text;
	}

	String getText() {
		return mText;
	}
}
