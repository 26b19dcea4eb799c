/*
 * Extends the roster item callbacks with a dispose call for tearing the listener down.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.roster.RosterItemListener;

public interface RosterEventListener extends RosterItemListener {

	void dispose();
}
