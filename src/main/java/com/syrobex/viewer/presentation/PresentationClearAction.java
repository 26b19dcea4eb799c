/*
 * Menu action that turns its presentation into a key and asks the controller to unapply everything
 * under that key.
 */
package com.syrobex.viewer.presentation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PresentationClearAction extends AbstractAction {
	final StudyPresentation presentation;
	final PresentationMenuListener outer;

	PresentationClearAction(PresentationMenuListener outer, String name, StudyPresentation presentation) {
		super(name);
		this.outer = outer;
		this.presentation = presentation;
		putValue(MNEMONIC_KEY, new Integer(67));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The presentation can be null, since the listener builds this action even when nothing is
		// applied; its item is then disabled.
		PresentationKey key = PresentationKey.fromPresentation(presentation);
		outer.stateService.unapplyForKey(key);
	}
}
