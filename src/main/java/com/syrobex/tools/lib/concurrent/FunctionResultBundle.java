/*
 * Pairs a FunctionResult with the context it belongs to. Static helpers split a collection of
 * bundles into logged errors, a success list, a success map and an exception map.
 */
package com.syrobex.tools.lib.concurrent;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.Collection;

public final class FunctionResultBundle<V, C> {

    private final C mContext;
    private final FunctionResult<V> mFunctionResult;

    public FunctionResultBundle(FunctionResult<V> functionResult, C context) {
        mFunctionResult = functionResult;
        mContext = context;
    }

    public FunctionResult<V> getFunctionResult() {
        return mFunctionResult;
    }

    public C getContext() {
        return mContext;
    }

    /**
     * Only failed bundles are logged, each with the prefix and its context so the failing item can
     * be identified.
     */
    public static <V, C> void logErrors(Collection<FunctionResultBundle<V, C>> bundles, String msgPrefix) {
        bundles.stream()
            .filter(elem -> elem.getFunctionResult().isException())
            .forEach(elem -> {
                DebugUtilities.printException(
                        msgPrefix + " : " + elem.getContext(),
                        elem.getFunctionResult().getException());
            });
    }

    /**
     * Failed bundles are dropped without notice, and the contexts are discarded, leaving only the
     * result values.
     */
    public static <V, C> ImmutableList<V> extractResultsOnlyAsList(Collection<FunctionResultBundle<V, C>> bundles) {
        return bundles.stream()
                .filter(elem -> !elem.getFunctionResult().isException())
                .map(elem -> elem.getFunctionResult().getResult())
                .collect( CollectorsUtils.toImmutableList() );
    }

    /**
     * Only successful bundles contribute, keyed by context, so a failed item is absent from the
     * map rather than mapped to a placeholder.
     */
    public static <C, V> ImmutableMap<C, V> extractResultsAsMap(Collection<FunctionResultBundle<V, C>> bundles) {
        return bundles.stream()
                .filter(elem -> !elem.getFunctionResult().isException())
                .collect( CollectorsUtils.toImmutableMap(key -> key.getContext(), val -> val.getFunctionResult().getResult()) );
    }

    /**
     * Complement of extractResultsAsMap: each failed bundle maps its context to the stored
     * Throwable, so the two maps together split the bundles by outcome.
     */
    public static <C, V> ImmutableMap<C, Throwable> extractExceptionsAsMap(Collection<FunctionResultBundle<V, C>> bundles) {
        return bundles.stream()
                .filter(elem -> elem.getFunctionResult().isException())
                .collect( CollectorsUtils.toImmutableMap(key -> key.getContext(), val ->  val.getFunctionResult().getException()));
    }

}
