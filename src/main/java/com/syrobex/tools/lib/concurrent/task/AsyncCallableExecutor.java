/*
 * Runs a Callable through CallableUtilities.execute with a fixed Invoker and worker Executor, and
 * returns the TaskController that call yields. The same Invoker is exposed through getInvoker, so
 * code such as CallableBasedTaskExecutor can build its promises on the same invoker that the
 * callable's listener works with.
 */
package com.syrobex.tools.lib.concurrent.task;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Dsp library executor of {@link Callable} implementation
 * 
 */
public class AsyncCallableExecutor implements CallableExecutor<TaskController<?>> {

    private final Invoker mInvoker;
    private final Executor mExecutor;

    public AsyncCallableExecutor(Invoker mainInvoker, Executor workerExecutor) {
        mInvoker = mainInvoker;
        mExecutor = workerExecutor;
    }

    /**
     * Convenience factory whose worker executor is the underlying thread cache from ThreadCache,
     * paired with the given main invoker.
     */
    public static AsyncCallableExecutor createThreadPoolCallableExecutor(Invoker mainInvoker) {
        return new AsyncCallableExecutor(mainInvoker, ThreadCache.getUnderlyingThreadCache());
    }

    @Override
    public <R> TaskController<?> execute(final Callable<R> call, final CallListener<R> callListener,
            final String callName) {
        // callName is not used by this implementation; only the call, listener, invoker and
        // executor decide how the work runs.
        return CallableUtilities.execute(call, callListener, mInvoker, mExecutor);
    }

    @Override
    public Invoker getInvoker() {
        return mInvoker;
    }
}
