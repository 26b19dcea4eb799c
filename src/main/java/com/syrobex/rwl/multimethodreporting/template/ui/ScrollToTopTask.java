/*
 * Runnable that sets a scroll bar to its minimum value, which shows the top of the scrolled view.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import javax.swing.JScrollBar;

/**
 * Scrolls a scroll bar back to its top.
 */
class ScrollToTopTask implements Runnable {
    private final JScrollBar mScrollBar;

    ScrollToTopTask(final JScrollBar scrollBar) {
        mScrollBar = scrollBar;
    }

    @Override
    public void run() {
        mScrollBar.setValue(mScrollBar.getMinimum());
    }
}
