package com.syrobex.rwl.integration.multimethodreporting.external;

import javax.swing.JComponent;

public interface StatusBar {
	void setText(String text, boolean clearMessageAfter);

	void setError(String error);

	void clear();

	void setToolTipText(String text);

	/**
	 * Returns the Swing component that shows these messages.
	 */
	JComponent getComponent();

	/**
	 * How a status message is shown: as an error or as ordinary text.
	 */
	enum StatusBarMessageType {
		NORMAL,
		ERROR
	}
}
