/*
 * A single-method unit of work whose run may throw Smack's XMPPException.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

/**
 * Work for the connection thread; an XMPPException it throws is logged by the runner.
 */
interface Task {
	void run() throws XMPPException;
}
