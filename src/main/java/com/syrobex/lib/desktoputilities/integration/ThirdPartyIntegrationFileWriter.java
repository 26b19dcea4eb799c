/*
 * Contract for writing a generated message to an exchange file and reporting completion to a
 * listener; DEFAULT_WRITER is the shared implementation.
 */
package com.syrobex.lib.desktoputilities.integration;

import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.io.File;

public interface ThirdPartyIntegrationFileWriter {
	ThirdPartyIntegrationFileWriter DEFAULT_WRITER = new ThirdPartyIntegrationFileWriterImpl();
	void writeMessage(File exchangeFile, MessageFactory envelope, CallListener<Void> writeCompletionListener);
}
