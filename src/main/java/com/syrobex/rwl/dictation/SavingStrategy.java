/*
 * One save operation: the work that may fail with an I/O, access or space error, its state
 * transition, and an action name.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;

import java.io.IOException;

public interface SavingStrategy {
    
    void saveSomething() throws IOException, OutOfSpaceException, FileAccessException;
    
    void transitionToTransferring(DictationState dictationState);
    
    String getActionName();
    
}
