package com.syrobex.viewer.im.chat;

/**
 * Used to represent something that one chats to.
 */
public interface ChatTarget {
	/**
	 * Get the Name of the target.
	 */
	public String getUsername();

}
