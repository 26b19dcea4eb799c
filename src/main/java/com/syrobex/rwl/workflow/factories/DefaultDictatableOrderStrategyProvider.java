/*
 * Holds a DictatableOrderStrategy that must be set through setStrategy before get is called. get
 * throws IllegalStateException while none is set, and a later setStrategy replaces the held
 * strategy. A null strategy is rejected with NullPointerException.
 */
package com.syrobex.rwl.workflow.factories;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.syrobex.rwl.workflowquality.DictatableOrderStrategy;

public class DefaultDictatableOrderStrategyProvider implements Supplier<DictatableOrderStrategy> {

    private Optional<DictatableOrderStrategy> mDictatableOrderStrategy = Optional.absent();

    public void setStrategy(DictatableOrderStrategy dictatableOrderStrategy) {
        mDictatableOrderStrategy = Optional.of(Preconditions.checkNotNull(dictatableOrderStrategy));
    }

    @Override
    public DictatableOrderStrategy get() {
        Preconditions.checkState(mDictatableOrderStrategy.isPresent());
        return mDictatableOrderStrategy.get();
    }
}
