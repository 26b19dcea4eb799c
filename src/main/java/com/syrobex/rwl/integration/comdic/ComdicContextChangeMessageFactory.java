/*
 * Builds the ContextChange message that asks for a change to the state of the order's dictation.
 * The requested command is added as an InterruptState element through the base factory's
 * addExtendedFields hook.
 */
package com.syrobex.rwl.integration.comdic;

import XmlUtilities.XmlUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The message asking Comdic to move the order's dictation to another state (Close, Suspend or
 * Delete). The requested state goes in InterruptState, which Comdic's reply echoes.
 */
class ComdicContextChangeMessageFactory extends ComdicMessageFactory {

	private static final String ROOT_NAME = "ContextChange";
	private static final String INTERRUPT_STATE = "InterruptState";

	/**
	 * The command is written into InterruptState as given; this class does not check it against
	 * the known states.
	 */
	private final String mCommand;

	ComdicContextChangeMessageFactory(ComdicDataProvider dataProvider, UniversalWorkflowItemId uwii, String command) {
		super(dataProvider, uwii);
		mCommand = command;
	}

	@Override
	protected void addExtendedFields(Document document, Element root) {
		XmlUtilities.appendChildElement(document, root, mCommand, INTERRUPT_STATE);
	}

	@Override
	protected String getRootName() {
		return ROOT_NAME;
	}
}
