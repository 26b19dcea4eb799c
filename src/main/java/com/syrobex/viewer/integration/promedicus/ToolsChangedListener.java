/*
 * Session listener that, on any event it receives, has its frame extender re-point both toolbar
 * actions to the currently preferred tools.
 */
package com.syrobex.viewer.integration.promedicus;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class ToolsChangedListener implements EventListener
{

	final PromedicusFrameExtender owner;
	ToolsChangedListener(PromedicusFrameExtender owner) {
		this.owner = owner;
	}

	public void eventReceived(EventObject event) {
		owner.refreshToolActions();		
	}
	

}
