/*
 * Builds the session with the same 8192-byte value for both buffer sizes the superclass takes, and
 * init creates the native stream at once. When the native library cannot be linked, the
 * UnsatisfiedLinkError is logged and init returns normally, so the session goes on without the
 * native stream.
 */
package com.syrobex.volumerendering.service.lib;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.volumerendering.service.protocol.FoviaSession;

/**
 * The service's end of the Fovia stream. The native stream is made as soon as the session starts,
 * for the renderer's stream plug-in to use.
 */
public final class FoviaServerSession extends FoviaSession {

    private static final int BUFFER_SIZE = 8192;

    public FoviaServerSession(BlockingCommunicationChannelProvider channelProvider) {
        super(channelProvider, BUFFER_SIZE, BUFFER_SIZE);
    }

    @Override
    public void init() {
        try {
            getCustomSimpleStreamPtr();
        } catch (UnsatisfiedLinkError e) {
            DebugManager.getDefault().printError("The Fovia stream plug-in is not available: " + e.getMessage());
        }
    }
}
