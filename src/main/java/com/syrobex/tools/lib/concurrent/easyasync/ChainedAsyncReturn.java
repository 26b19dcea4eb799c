package com.syrobex.tools.lib.concurrent.easyasync;

/**
 * An {@link AsyncReturn} that handles a successful result with {@link #set(Object, AsyncReturn)},
 * which usually starts the next step of a chain and hands it the chained return; a failure or
 * cancellation goes straight to the chained return.
 *
 * @param <T> the type of the result this return receives
 * @param <R> the type of the result of the chained return
 */
@Deprecated
public class ChainedAsyncReturn<T, R> implements AsyncReturn<T>
{
    private final AsyncReturn<R> mChainedReturn;

    public ChainedAsyncReturn(final AsyncReturn<R> chainedReturn)
    {
        mChainedReturn = chainedReturn;
    }

    /**
     * Override to transform a successful result before passing it on; by default it is forwarded
     * unchanged, which is only right when {@code T} is {@code R} (the cast is unchecked).
     */
    @SuppressWarnings("unchecked")
    public void set(final T result, final AsyncReturn<R> worker)
    {
        worker.set(AsyncResult.result((R) result));
    }

    public void finallyBlock()
    {

    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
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
            // AsyncResult straight down the chain; it holds no value, so its type does not matter.
            chain = true;
        }

        try
        {
            if (chain)
            {
                mChainedReturn.set((AsyncResult) result);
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
