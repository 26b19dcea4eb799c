/*
 * Window operations that the reviewer actor calls from its state handlers.
 */
package com.syrobex.viewer.screencapture.reviewer;

public interface ReviewerView {
	void close();

	void enableSend();

	void disableSend();

	void hide();

	void show();
}
