package com.syrobex.viewer.thumbnails.provider;

import com.syrobex.tools.lib.concurrent.Invoker;

/**
 * Runs posted callbacks by some policy. The two shared instances queue nothing, so their flush has
 * no work to do.
 */
public interface InvokerPolicy extends Invoker
{
    /**
     * Drops every callback without running it.
     */
    public static final InvokerPolicy NO_OP = new InvokerPolicy()
    {
        @Override
        public void invoke(final Runnable callback)
        {
            // ignore the request
        }

        @Override
        public void flush() {}
    };

    /**
     * Runs the callback at once on the calling thread, before invoke returns.
     */
    public static final InvokerPolicy DIRECT = new InvokerPolicy()
    {
        @Override
        public void invoke(final Runnable callback)
        {
            callback.run();
        }

        @Override
        public void flush() {}
    };

    @Override
    void invoke(Runnable callback);

    void flush();

    /**
     * Fails unless called on the thread this policy runs callbacks on. Policies that run callbacks
     * on any thread accept every caller.
     */
    default void checkThread() {}
}
