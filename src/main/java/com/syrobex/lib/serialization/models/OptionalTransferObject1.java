/*
 * Transfer form of an Optional: it stores the value or null, and readResolve turns it back, so an
 * empty Optional comes back empty.
 */
package com.syrobex.lib.serialization.models;

import java.util.Optional;

public class OptionalTransferObject1<T> {

    private T mValue;

    public OptionalTransferObject1() {
        // default constructor for deserialization
    }

    public OptionalTransferObject1(Optional<T> optional) {
        mValue = optional.orElse(null);
    }

    public Optional<T> readResolve() {
        return Optional.ofNullable(mValue);
    }

}
