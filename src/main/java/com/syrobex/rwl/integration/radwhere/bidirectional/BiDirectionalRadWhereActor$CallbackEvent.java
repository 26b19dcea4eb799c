package com.syrobex.rwl.integration.radwhere.bidirectional;

/**
 * Only COM_CONNECTED handles this event and runs the wrapped task.
 */
public final class BiDirectionalRadWhereActor$CallbackEvent implements Runnable {

    private final Runnable mRunnable;

    public BiDirectionalRadWhereActor$CallbackEvent(Runnable runnable) {
        mRunnable = runnable;
    }

    @Override
    public void run() {
        mRunnable.run();
    }
}
