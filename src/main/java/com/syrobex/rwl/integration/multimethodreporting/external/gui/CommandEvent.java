/*
 * Callback object that applies one notification to a given listener, so a single event can be sent
 * to many listeners.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutorListener;

/**
 * One notification, sent to each editor command listener in turn.
 */
interface CommandEvent {

	void send(EditorCommandExecutorListener listener);
}
