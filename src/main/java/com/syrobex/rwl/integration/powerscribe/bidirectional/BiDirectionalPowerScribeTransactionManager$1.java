package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;

/**
 * Transaction for login. It loads the PowerScribe COM object, logs in, disables the PowerScribe
 * controls that would take reports out of the worklist's hands, then shows or hides the client as
 * configured. The user may cancel it between steps.
 */
class BiDirectionalPowerScribeTransactionManager$1 extends PowerScribeTransaction.UserCancellablePowerScribeTransaction {
    final String val$serverUrl;
    final String val$username;
    final String val$password;
    final boolean val$orderLinkingEnabled;
    final boolean val$showClientOnLoad;
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$1(BiDirectionalPowerScribeTransactionManager manager, String description,
            String serverUrl, String username, String password, boolean orderLinkingEnabled, boolean showClientOnLoad) {
        super(description);
        this.this$0 = manager;
        this.val$serverUrl = serverUrl;
        this.val$username = username;
        this.val$password = password;
        this.val$orderLinkingEnabled = orderLinkingEnabled;
        this.val$showClientOnLoad = showClientOnLoad;
    }

    @Override
    public Void runIt() throws PowerscribeException {
        this.this$0.mPowerScribeCommunicator.initialize();
        throwIfAborted();
        printTrace("Logging in to " + this.val$serverUrl + " as " + this.val$username + " (order linking enabled: "
                + this.val$orderLinkingEnabled + ")");
        this.this$0.mPowerScribeCommunicator.login(this.val$serverUrl, this.val$username, this.val$password);
        throwIfAborted();
        this.this$0.mPowerScribeCommunicator.disableUiElements();
        if (this.val$showClientOnLoad) {
            this.this$0.show();
        } else {
            this.this$0.hide();
        }
        return null;
    }
}
