/*
 * Forwards a complete quick text list to the external reporting application through the
 * communicator's reporting interface. Failures to reach that interface or to send the list are
 * logged instead of thrown, so a caller such as a repository listener keeps running after a send
 * fails.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorException;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.QuickTextSynchronizer;

/**
 * Allows sending quick texts to the external application.
 */
final class QuickTextSynchronizerImpl implements QuickTextSynchronizer {

	/**
	 * Interface to the external multi-method reporting application.
	 */
	private final MultiMethodCommunicator multiMethodCommunicator;

	/**
	 * Constructor.
	 *
	 * @param multiMethodCommunicator The objet allowing access to the external multimethod reporting app.
	 */
	QuickTextSynchronizerImpl(MultiMethodCommunicator multiMethodCommunicator) {
		super();
		this.multiMethodCommunicator = multiMethodCommunicator;
	}

	@Override
	public void synchronizeQuickTexts(ImmutableList<MultiMethodQuickText> quickTexts) {
		// The reporting interface is looked up from the communicator on every call rather than
		// stored in the constructor, so each send goes to whatever interface the communicator
		// returns at that moment.
		try {
			multiMethodCommunicator.getMultiMethodReportingInterface().setQuickTexts(quickTexts);
		} catch (MultiMethodInitializationException | MultiMethodCommunicatorException ex) {
			DebugUtilities.printException("There was a problem sending quick texts to the external application", ex);
		}
	}
}
