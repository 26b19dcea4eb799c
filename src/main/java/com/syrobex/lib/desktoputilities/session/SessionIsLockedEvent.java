package com.syrobex.lib.desktoputilities.session;

/**
 * The session has been locked.
 */
public class SessionIsLockedEvent {
	
}
