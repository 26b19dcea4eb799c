/*
 * Runs each CdsCallable on one executor from CdsNetWrapperUtils and hands every callable the same
 * CdsNetState, built over that executor and the password provider, so state set by one call is
 * seen by later ones.
 */
package com.syrobex.lib.mmodal;

import static com.syrobex.lib.mmodal.CdsNetWrapperUtils.createCdsNetExecutor;
import static com.syrobex.lib.mmodal.CdsNetWrapperUtils.handleCdsNetCallableException;

import com.syrobex.lib.mmodal.CdsNetWrapper.CdsNetExecutorWrapper;
import com.syrobex.lib.mmodal.CdsWrapperCallableCreator.CdsCallable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class DefaultCdsNetExecutorWrapper implements CdsNetExecutorWrapper
{
    private final ExecutorService mCdsNetExecutor;
    final CdsNetState mCdsNetState;

    public DefaultCdsNetExecutorWrapper(PasswordProvider passwordProvider)
    {
        mCdsNetExecutor = createCdsNetExecutor();
        mCdsNetState = new CdsNetState(mCdsNetExecutor, passwordProvider);
    }

    /**
     * Blocks until the callable finishes. Future.get wraps callable failures in
     * ExecutionException, and each throwable goes first to handleCdsNetCallableException and, if
     * that returns, is wrapped in MultiModalCommunicationException.
     */
    @Override
    public <T> T execute(final CdsCallable<T> callable) throws MultiModalCommunicationException
    {
        try
        {
            return mCdsNetExecutor.submit(new Callable<T>()
            {
                @Override
                public T call() throws Exception
                {
                    return callable.call(mCdsNetState);
                }
            }).get();
        }
        catch (Throwable e)
        {
            handleCdsNetCallableException(e);
            throw new MultiModalCommunicationException(e);
        }
    }

    @Override
    public ExecutorService getCdsNetExecutor()
    {
        return mCdsNetExecutor;
    }
}
