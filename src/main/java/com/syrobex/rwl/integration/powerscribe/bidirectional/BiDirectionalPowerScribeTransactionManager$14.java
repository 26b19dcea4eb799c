package com.syrobex.rwl.integration.powerscribe.bidirectional;

/**
 * Tells the visibility listener, on the event dispatch thread, that PowerScribe was hidden.
 */
class BiDirectionalPowerScribeTransactionManager$14 implements Runnable {
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$14(BiDirectionalPowerScribeTransactionManager manager) {
        this.this$0 = manager;
    }

    @Override
    public void run() {
        this.this$0.mVisibilityListener.onHide();
    }
}
