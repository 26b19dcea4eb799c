/*
 * Holds the server URL, client name, session-id source and progress model used for log uploads,
 * and starts each upload. execute wraps this task in a new LogUploadCallable and runs it through
 * CallableUtilities with the event-thread invoker. The callable calls createUploader, so each
 * upload gets a new client built from the values current at that moment.
 */
package com.syrobex.viewer.logfileupload.auto;

import GuiUtilities.Dialog.ProgressMeterModel;

import MelvaVo.LogFileUploadClient;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.net.URL;
import java.util.Objects;
import java.util.concurrent.Callable;

public class LogUploadTask implements LogUploadExecutor {

    private final URL url;
    private final String clientName;
    private final SessionIdProvider sessionIdProvider;

    /**
     * Package-visible so that LogUploadCallable can pass it to the client's upload call for
     * progress updates.
     */
    final ProgressMeterModel progressMeterModel;

    public LogUploadTask(
            URL url,
            String clientName,
            SessionIdProvider sessionIdProvider,
            ProgressMeterModel progressMeterModel) {
        this.url = Objects.requireNonNull(url);
        this.clientName = Objects.requireNonNull(clientName);
        this.sessionIdProvider = Objects.requireNonNull(sessionIdProvider);
        this.progressMeterModel = Objects.requireNonNull(progressMeterModel);
    }

    @Override
    public void execute(CallListener<String> listener) {
        final Callable<String> uploadCallable = createCallable();
        CallableUtilities.execute(uploadCallable, listener, Invoker.EVENT_THREAD_INVOKER);
    }

    private Callable<String> createCallable() {
        return new LogUploadCallable(this);
    }

    final LogFileUploadClient createUploader() {
        // The session id is read on each call rather than at construction, so an upload uses
        // whatever id the provider returns now.
        return new LogFileUploadClient(url, clientName, sessionIdProvider.getSessionId(),
                                   ViewerSession.clientId, "MelvaVo", true);
    }
}
