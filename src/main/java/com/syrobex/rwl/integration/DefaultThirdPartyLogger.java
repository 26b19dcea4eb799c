/*
 * Prefixes each log message with the label of the configured dictation system and forwards it to
 * the matching DebugUtilities method for trace, warning, error or exception output.
 */
package com.syrobex.rwl.integration;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationSystemLabels;

public class DefaultThirdPartyLogger implements ThirdPartyLogger {

    private final DictationSystemEnum mDictationSystemEnum;
    
    public DefaultThirdPartyLogger(DictationSystemEnum dictationSystemEnum) {
        mDictationSystemEnum = dictationSystemEnum;
    }
    
    @Override
    public void printTrace(String msg) {
        DebugUtilities.printTrace(getPrefix() + msg);
    }
    
    @Override
    public void printWarning(String msg) {
        DebugUtilities.printWarning(getPrefix() + msg);
    }
    
    @Override
    public void printError(String msg) {
        DebugUtilities.printError(getPrefix() + msg);
    }
    
    @Override
    public void printException(String msg, Exception exception) {
        DebugUtilities.printException(getPrefix() + msg, exception);
    }
    
    private String getPrefix() {
        // Recomputed on every call as the system's label followed by ": ", so a message "m" is
        // logged as the label, a colon and a space, then "m".
        return DictationSystemLabels.getLabel(mDictationSystemEnum) + ": ";
    }
}
