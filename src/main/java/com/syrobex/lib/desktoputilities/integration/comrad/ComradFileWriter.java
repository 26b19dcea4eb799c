package com.syrobex.lib.desktoputilities.integration.comrad;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.integration.ThirdPartyIntegrationFileWriter;
import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.io.File;

/**
 * This class manages data exchange with the Comrad system.
 */
public class ComradFileWriter {

	/**
	 * Fixed drive root; every message, whatever its content, goes to the same file,
	 * I:\AccessionNumber.ims.
	 */
	private static final String EXCHANGE_FOLDER = "I:\\";
	private static final String EXCHANGE_FILE_NAME = "AccessionNumber.ims";
	/**
	 * Sends accession number message to Comrad.
	 *
	 * @param writeCompletionListener - an object that will be notified when the message has been sent to comrad or has failed to be sent
	 * @param accessionNumberMessage - the accession number that the comrad integration must use to launch a study in comrad and show it to the user
	 */
	public static void writeOpenMessage(CallListener<Void> writeCompletionListener, String accessionNumberMessage) {
		// Checked before delegating because the package-private overload checks nothing itself;
		// the writer then checks the file, factory and listener again.
		checkNotNull(writeCompletionListener);
		checkNotNull(accessionNumberMessage);
		writeOpenMessage(ThirdPartyIntegrationFileWriter.DEFAULT_WRITER, writeCompletionListener, accessionNumberMessage);
	}
	
	/**
	 * Package-private so tests can pass in their own writer instead of the shared default.
	 */
	@VisibleForTesting
	static void writeOpenMessage(ThirdPartyIntegrationFileWriter fileWriter, CallListener<Void> writeCompletionListener, String accessionNumberMessage) {
		fileWriter.writeMessage(new File(EXCHANGE_FOLDER, EXCHANGE_FILE_NAME), createMessageFactory(accessionNumberMessage), writeCompletionListener);
	}
	
	/**
	 * Captures the string; bytes are produced only when the writer calls createMessage on its
	 * executor.
	 */
	private static MessageFactory createMessageFactory(final String message) {
		return new MessageFactory() {
			
			@Override
			public byte[] createMessage() {
				// getBytes() uses the JVM's default charset, so the written bytes depend on the
				// platform encoding.
				return message.getBytes();
			}
		};
	}
}
