/*
 * Shows a modal, undecorated dialog that hosts a shared browser component and passes on the data
 * that the embedded page answers with. editViewData and editProtocolConfiguration each build a
 * Request with a fresh random id and hand it to displayDialog. displayDialog sends the request
 * over the browser component's own event bus, dims the main frame and then blocks in the modal
 * setVisible call. When the response arrives, cancelDialog undims the frame and hides and disposes
 * the dialog, which releases that blocked call, and the response content is passed on through an
 * AsyncSubject. The current dialog is kept in mDialog, which displayDialog, the window listener
 * and cancelDialog all share.
 */
package com.syrobex.viewer.layout.protocol.capture;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.jxbrowser.EventBusBrowserComponent;
import com.syrobex.jxbrowser.JxBrowserEventBus;
import com.syrobex.jxbrowser.MessageType;
import com.syrobex.jxbrowser.Request;
import com.syrobex.jxbrowser.Response;
import com.syrobex.jxbrowser.RpcHandler;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationData;
import com.syrobex.viewer.layout.protocol.configuration.ProtocolConfigurationModel;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.UUID;

import javax.swing.JDialog;
import javax.swing.JRootPane;

import rx.Observable;
import rx.Single;
import rx.subjects.AsyncSubject;

public class ProtocolStepCaptureDialogHandler {
    /**
     * Used as minimum sizes rather than fixed sizes by createDialog; the view description editor
     * is 640 wide by 920 high.
     */
    private static final Dimension VIEW_DESCRIPTION_EDIT_DIALOG_SIZE = new Dimension(640, 920);
    private static final Dimension PROTOCOL_CONFIGURATION_DIALOG_SIZE = new Dimension(862, 815);
    /**
     * Request type names are prefixed with ProtocolStepCaptureModel's simple name, not this
     * class's, giving for example "ProtocolStepCaptureModel.editViewDescription".
     */
    private static final String EDIT_VIEW_DESCRIPTION_REQUEST = ProtocolStepCaptureModel.class.getSimpleName() + ".editViewDescription";
    private static final String EDIT_PROTOCOL_MATCHING_RULES_REQUEST = ProtocolStepCaptureModel.class.getSimpleName() +
            ".editProtocolConfiguration";

    private ViewingFrame mViewingFrame;
    private EventBusBrowserComponent mDialogBrowserComponent;
    private JDialog mDialog;

    public ProtocolStepCaptureDialogHandler(final ViewingFrame viewingFrame, final JxBrowserEventBus eventBus,
            final EventBusBrowserComponent browserComponent) {
        mViewingFrame = viewingFrame;
        mDialogBrowserComponent = browserComponent;
        // Registers this object with the constructor's event bus, which is how editViewData,
        // marked as an asynchronous request handler, can be reached; the dialog itself talks over
        // the browser component's bus instead.
        eventBus.registerApi(this);
    }

    @RpcHandler(type = MessageType.Request, async = true)
    public Observable<DatasetViewDescriptionData> editViewData(final EditViewDialogData dialogData) {
        return displayDialog(
                new Request(EDIT_VIEW_DESCRIPTION_REQUEST, dialogData, UUID.randomUUID().toString()),
                VIEW_DESCRIPTION_EDIT_DIALOG_SIZE);
    }

    /**
     * Converts the subject to a Single, which succeeds only if exactly one value is emitted before
     * completion.
     */
    public Single<ProtocolConfigurationData> editProtocolConfiguration(final ProtocolConfigurationModel protocolConfigurationModel) {
        return this.<ProtocolConfigurationData>displayDialog(
                new Request(EDIT_PROTOCOL_MATCHING_RULES_REQUEST, protocolConfigurationModel, UUID.randomUUID().toString()),
                PROTOCOL_CONFIGURATION_DIALOG_SIZE)
                .toSingle();
    }

    @SuppressWarnings("unchecked")
    private <T> AsyncSubject<T> displayDialog(final Request request, final Dimension dialogSize) {
        // Each call replaces mDialog with a new dialog that reuses the same browser component as
        // its content pane.
        mDialog = createDialog("", dialogSize);

        // An AsyncSubject emits only the last value, only once the source completes, and replays
        // it to later subscribers, so callers that subscribe after setVisible returns still get
        // the result.
        final AsyncSubject<T> dataSubject = AsyncSubject.create();

        // The subscription is made before setVisible because the modal setVisible call blocks this
        // thread until the dialog is hidden.
        mDialogBrowserComponent.getEventBus().sendRequest(request)
                .<T>map(response -> {
                    cancelDialog();
                    // An error response is logged and turned into a null result rather than an
                    // error signal, so subscribers receive null.
                    if (response.getResponseType() == Response.ResponseType.Error) {
                        DebugUtilities.printError(MessageFormat.format("Got response \"{0}\" from ALM dialog.",
                                response.getContent()));
                        return null;
                    }
                    return (T) response.getContent();
                })
                .subscribe(dataSubject);

        mViewingFrame.getGlassPaneManager().setDimmed(true);
        // Blocks here, since the dialog is modal, until cancelDialog hides it.
        mDialog.setVisible(true);

        return dataSubject;

    }

    private JDialog createDialog(final String title, final Dimension dialogSize) {
        JDialog dialog = new JDialog(mViewingFrame, title, true);
        dialog.setUndecorated(true);
        dialog.getRootPane().setWindowDecorationStyle(JRootPane.NONE);

        dialog.setContentPane(mDialogBrowserComponent.getComponent());
        dialog.setMinimumSize(dialogSize);
        // Closing is left to the window listener so that a close request goes through cancelDialog
        // and also undims the frame.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(createWindowListener());

        GuiUtilities.centerWindowOnMouseScreen(dialog);

        return dialog;
    }

    private WindowListener createWindowListener() {
        return new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                DebugUtilities.printTrace("Closing ALM dialog window. Cancelling the current dialog.");
                cancelDialog();
            }
        };
    }

    /**
     * Undims the frame and hides the dialog, which unblocks displayDialog's setVisible call. It
     * then disposes the dialog. If mDialog is already cleared, only the frame is undimmed.
     */
    protected void cancelDialog() {
        mViewingFrame.getGlassPaneManager().setDimmed(false);
        if (mDialog == null) {
            return;
        }
        mDialog.setVisible(false);
        mDialog.dispose();
        mDialog = null;
    }
}
