package com.syrobex.viewer.imageexport.movie;

/**
 * Receives notification when the validity of an entered encoder path changes.
 */
interface PathValidityListener {
	/**
	 * Called when the validity of the displayed path changes.  This method
	 * might be called several times even if the validity does not change.
	 * @param newValidityState Is the path valid right now?
	 */
	void validityChanged(boolean newValidityState);
}
