package com.syrobex.tools.lib.concurrent.task;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.concurrent.Callable;

/**
 * 
 * class which takes {@link Callable} instance and depending on implementation can execute it properly
 * 
 */

public interface CallableExecutor<EH> {
    <R> EH execute(Callable<R> call, CallListener<R> callListener, String callName);

    /**
     * Used to build task promises alongside this executor.
     */
    Invoker getInvoker();
}
