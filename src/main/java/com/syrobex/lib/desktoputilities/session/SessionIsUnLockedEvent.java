package com.syrobex.lib.desktoputilities.session;

/**
 * The session is unlocked again.
 */
public class SessionIsUnLockedEvent {
	
}
