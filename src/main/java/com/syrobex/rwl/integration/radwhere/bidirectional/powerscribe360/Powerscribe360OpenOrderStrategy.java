/*
 * Automatic opening policy: a dictation is always opened, and an addendum is opened only when the
 * primary dictation is not already open.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360;

import com.syrobex.rwl.integration.AutomaticOpenOrderStrategy;

public class Powerscribe360OpenOrderStrategy implements AutomaticOpenOrderStrategy {

    @Override
    public boolean shouldOpenDictation() {
        return true;
    }

    @Override
    public boolean shouldOpenAddendum(boolean isPrimaryDictationAlreadyOpen) {
        return !isPrimaryDictationAlreadyOpen;
    }
}
