package com.syrobex.tools.lib.concurrent.easyasync;

@Deprecated
public class ChainedAsyncReturn<T> implements AsyncReturn<T>
{
    private final AsyncReturn<T> mChainedReturn;

    public ChainedAsyncReturn(final AsyncReturn<T> chainedReturn)
    {
        mChainedReturn = chainedReturn;
    }

    /**
     * Override to transform a successful result before passing it on; by default it is forwarded
     * unchanged.
     */
    public void set(final T result, final AsyncReturn<T> worker)
    {
        worker.set(AsyncResult.result(result));
    }

    public void finallyBlock()
    {

    }

    @Override
    public final void set(final AsyncResult<T> result)
    {
        T unchained = null;
        boolean chain = false;
        try
        {
            unchained = result.get();
        }
        catch (final Exception ex)
        {
            // Cancellation or failure skips the transforming set and passes the original
            // AsyncResult straight down the chain.
            chain = true;
        }

        try
        {
            if (chain)
            {
                mChainedReturn.set(result);
            }
            else
            {
                set(unchained, mChainedReturn);
            }
        }
        finally
        {
            // Runs after forwarding, even when the chained return throws.
            finallyBlock();
        }
    }
}
