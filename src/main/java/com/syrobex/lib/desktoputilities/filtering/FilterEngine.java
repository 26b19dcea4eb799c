/*
 * Runs a worklist's filtering with the match built by the given builder.
 */
package com.syrobex.lib.desktoputilities.filtering;

/**
 * Applies the selected filters to the items a worklist shows.
 */
public interface FilterEngine {

    void doFilter(MatchExpressionBuilder matchExpressionBuilder);
}
