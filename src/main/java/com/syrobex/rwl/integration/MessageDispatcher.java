/*
 * Contract for writing a message built by a MessageFactory into a given directory, with a
 * CallListener passed along.
 */
package com.syrobex.rwl.integration;

import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.io.File;

public interface MessageDispatcher {
    void writeMessage(File messageDirectory, MessageFactory messageFactory,
            CallListener callListener);
}
