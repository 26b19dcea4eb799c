/*
 * Declares what a protocol manager's status display offers: its component, start and end of an
 * action, clearing, and progress, status and error messages.
 */
package com.syrobex.viewer.layout.protocol.manager;

import javax.swing.JComponent;

public interface ProtocolManagerActionStatus {
    
    JComponent getComponent();
    
    void actionStarted();
    
    void actionDone();
    
    void clear();

    void setProgressBarMessage(String message);

    void setStatusMessage(String message);

    void setErrorMessage(String message);
}
