/*
 * Two-valued relevancy of a prior order to the current order.
 */
package com.syrobex.worklist.integration;

/**
 * Whether a prior order is relevant to the current one.
 */
public enum PriorRelevancy {
    RELEVANT,
    NOT_RELEVANT
}
