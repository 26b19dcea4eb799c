/*
 * Starts an upload and reports its String result or failure to the given call listener.
 */
package com.syrobex.viewer.logfileupload.auto;

import com.syrobex.tools.lib.concurrent.CallListener;

public interface LogUploadExecutor {
    void execute(CallListener<String> listener);
}
