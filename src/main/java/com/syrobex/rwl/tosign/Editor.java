package com.syrobex.rwl.tosign;

import com.syrobex.datamodels.signing.SigningItemId;

import javax.swing.JComponent;

/**
 * Provide an interface for editor
 * 
 */
public interface Editor {

	/**
	 * Get the GUI component for the editor panel.
	 * 
	 * @return the editor component
	 */
	JComponent getComponent();

	/**
	 * Get the editor's content.
	 * 
	 * @return the editor's current content
	 */
	String getContent();

	/**
	 * Fetches the current signing item.
	 * 
	 * @return the item ID
	 */
	SigningItemId getSigningItemId();

	/**
	 * Reset the editor.
	 */
	void reset();

	/**
	 * Check if the editor has content that is different than when it was loaded.
	 * 
	 * @return true if different, false otherwise
	 */
	boolean isDirty();

	/**
	 * Change the read-only state of the editor.
	 * 
	 * @param aReadOnly whether the editor should be read-only
	 */
	void setReadOnly(boolean aReadOnly);

	/**
	 * De-initialize the editor component.
	 */
	void dispose();
}
