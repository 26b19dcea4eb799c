/*
 * Wraps an I/O, file-access or out-of-space failure from a save and extends its message with
 * localized retry text naming the action and the workflow item. The private constructor checks the
 * cause type at run time, and the three public constructors limit at compile time which causes can
 * be passed.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;

import java.io.IOException;

class SaveStrategyException extends Exception {

    private final String mActionName;

    private final UniversalWorkflowItemId mItemId;

    private SaveStrategyException(String message, Exception e, String actionName, UniversalWorkflowItemId itemId) {
        super(message, e);
        // Any cause outside the three accepted types is rejected with IllegalArgumentException
        // naming its class.
        if (!validException(e)) {
            throw new IllegalArgumentException("Unsupported exception class: " + e.getClass());
        }
        mActionName = actionName;
        mItemId = itemId;
    }

    public SaveStrategyException(String message, IOException e, String actionName, UniversalWorkflowItemId itemId) {
        this(message, (Exception) e, actionName, itemId);
    }

    public SaveStrategyException(String message, FileAccessException e, String actionName, UniversalWorkflowItemId itemId) {
        this(message, (Exception) e, actionName, itemId);
    }

    public SaveStrategyException(String message, OutOfSpaceException e, String actionName, UniversalWorkflowItemId itemId) {
        this(message, (Exception) e, actionName, itemId);
    }

    @Override
    public String getMessage() {
        // Composed as: original message, first localized phrase, action name, second phrase, the
        // item id's toString, a period and newline, then the third phrase. The original message is
        // followed by the first phrase with no space in between. For action name "addendum" the
        // middle reads "<phrase1> addendum <phrase2> <id>.".
        return super.getMessage()
                + DictationLocalization.getString("SaveStrategyException.TryAgain1.Message")
                + " "
                + mActionName
                + " "
                + DictationLocalization.getString("SaveStrategyException.TryAgain2.Message")
                + " "
                + mItemId
                + ".\n "
                + DictationLocalization.getString("SaveStrategyException.TryAgain3.Message");

    }

    private static boolean validException(Exception e) {
        return e instanceof IOException || e instanceof FileAccessException || e instanceof OutOfSpaceException;
    }
}
