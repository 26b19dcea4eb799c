/*
 * Holds one optional value that can be replaced or cleared, handing it out as a Supplier of
 * Optional; every method synchronizes on the instance.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import java.util.Optional;

public class MutableSupplier<T> implements Supplier<Optional<T>> {

    private Optional<T> mObject;

    public MutableSupplier() {
        clear();
    }

    public synchronized void set(T o) {
        // Null is rejected, so an empty result comes only from construction or clear.
        Preconditions.checkNotNull(o,
                "Programmer error: You need to provide a non null object."
                        + " User clear to remove the actual supplied value.");
        mObject = Optional.of(o);
    }

    public synchronized void clear() {
        mObject = Optional.empty();
    }

    @Override
    public synchronized Optional<T> get() {
        return mObject;
    }

}
