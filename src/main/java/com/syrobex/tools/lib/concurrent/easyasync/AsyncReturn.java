/*
 * Defines the callback that receives an AsyncResult, plus a singleton no-op receiver. The receiver
 * calls get() to surface the outcome, discards a value, ignores cancellation and logs an
 * ExecutionException through DebugUtilities.
 */
package com.syrobex.tools.lib.concurrent.easyasync;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

@Deprecated
public interface AsyncReturn<T>
{
    void set(AsyncResult<T> result);

    public enum NullAsyncReturn implements AsyncReturn
    {
        NULL_INSTANCE;

        @Override
        public void set(final AsyncResult result)
        {
            try
            {
                result.get();
            }
            catch (final CancellationException ex)
            {
                // do nothing
            }
            catch (final ExecutionException ex)
            {
                DebugUtilities.printException(ex.getMessage(), ex);
            }
        }
    }
}
