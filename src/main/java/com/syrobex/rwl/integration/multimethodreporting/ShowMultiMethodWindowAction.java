package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for showing the multi-method window.
 */
final class ShowMultiMethodWindowAction extends AbstractAction {

	/**
	 * Interface to the external multi-method reporting application.
	 */
	private final MultiMethodCommunicator multiMethodCommunicator;
	/**
	 * The name of the multi-method reporting dictation system.
	 */
	private final String dictationSystemName;

	/**
	 * Constructor.
	 *
	 * @param title The title of the action.
	 * @param multiMethodCommunicator The object that manages all communication with the MMR external application.
	 * @param dictationSystemName The name of the multi-method reporting dictation system.
	 */
	ShowMultiMethodWindowAction(String title, MultiMethodCommunicator multiMethodCommunicator,
		String dictationSystemName) {
		super(title);
		this.multiMethodCommunicator = multiMethodCommunicator;
		// The name is used only to build the log message when showing the window fails.
		this.dictationSystemName = dictationSystemName;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// If getting the interface throws MultiMethodCommunicatorException, the window is not
			// shown and the error is only logged. Nothing propagates out of actionPerformed to the
			// Swing event thread.
			multiMethodCommunicator.getMultiMethodReportingInterface().setVisible(true);
		} catch (MultiMethodCommunicatorException ex) {
			DebugUtilities.printException("Could not show the " + dictationSystemName + " window.", ex);
		}
	}
}
