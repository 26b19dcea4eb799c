/*
 * Told when the bookmark or automatic-login selection changes.
 */
package com.syrobex.viewer.launcher;

public interface LoginStateListener
{
	void setBookmarkSelected(boolean selected);
	void setAutoLoginSelected(boolean selected);
}
