/*
 * Lets integrations decide whether automatic synchronization opens a dictation or an addendum. The
 * adapter always opens dictations and opens addenda according to a fixed flag.
 */
package com.syrobex.rwl.integration;

/**
 * Decides whether the automatic synchronization strategy opens an order's dictation or addendum
 * in the third-party system by itself.
 */
public interface AutomaticOpenOrderStrategy {

    boolean shouldOpenDictation();

    boolean shouldOpenAddendum(boolean openImmediately);

    /**
     * Always opens the dictation; opens addenda only when built to.
     */
    public static class AutomaticOpenOrderStrategyAdapter implements AutomaticOpenOrderStrategy {

        private final boolean mOpenForAddendums;

        public AutomaticOpenOrderStrategyAdapter(boolean openForAddendums) {
            mOpenForAddendums = openForAddendums;
        }

        @Override
        public boolean shouldOpenDictation() {
            return true;
        }

        @Override
        public boolean shouldOpenAddendum(boolean openImmediately) {
            // The openImmediately argument is ignored; the answer depends only on the flag given
            // at construction.
            return mOpenForAddendums;
        }
    }
}
