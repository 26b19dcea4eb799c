/*
 * Plain flags with no data; a strategy reports which of them it supports.
 */
package com.syrobex.rwl.criticalresult;

/**
 * What a critical result panel strategy is able to do; the worklist enables the matching parts of
 * the feature only for a strategy capable of them.
 */
public enum CriticalResultsAbility {
    CRITICAL_RESULT_FINDINGS,
    CRITICAL_RESULT_MARK_TODO,
    CRITICAL_RESULT_PRIORITY_LEVELS,
    CRITICAL_RESULT_WORKLIST_TAB,
    EDIT_CRITICAL_RESULT,
    CR_STATUS_IN_DICTATED_TAB
}
