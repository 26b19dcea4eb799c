/*
 * Declares a composite call that takes a listener and returns a controller over result bundles.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.List;

@Deprecated
public interface CompositeAsynchronousCallable<V, C> {
    TaskController<List<FunctionResultBundle<V, C>>> compositeCall(CompositeCallListener<V, C> compositeCallListener);
}
