package com.syrobex.rwl.integration.powerscribe.bidirectional;

/**
 * Tells the visibility listener, on the event dispatch thread, that PowerScribe was shown.
 */
class BiDirectionalPowerScribeTransactionManager$13 implements Runnable {
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$13(BiDirectionalPowerScribeTransactionManager manager) {
        this.this$0 = manager;
    }

    @Override
    public void run() {
        this.this$0.mVisibilityListener.onShow();
    }
}
