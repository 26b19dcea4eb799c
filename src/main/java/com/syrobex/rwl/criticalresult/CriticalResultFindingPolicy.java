/*
 * Three policies that carry no data; callers branch on the constant.
 */
package com.syrobex.rwl.criticalresult;

/**
 * Whether a critical result communication asks for a finding: one must be chosen, one may be
 * chosen, or the finding is not shown at all. The site configuration names it by constant.
 */
public enum CriticalResultFindingPolicy {
    REQUIRED,
    OPTIONAL,
    HIDDEN
}
