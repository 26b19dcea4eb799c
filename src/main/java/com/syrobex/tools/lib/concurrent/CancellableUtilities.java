/*
 * Factory methods that merge several Cancellables into one CompositeCancellable; the varargs form
 * wraps the array as a list and delegates to the list form.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.Arrays;
import java.util.List;

public class CancellableUtilities {
    public static Cancellable createComposite(List<? extends Cancellable> cancellables) {
        return new CompositeCancellable(cancellables);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static Cancellable createComposite(Cancellable... cancellables) {
        return createComposite(Arrays.asList(cancellables));
    }
}
