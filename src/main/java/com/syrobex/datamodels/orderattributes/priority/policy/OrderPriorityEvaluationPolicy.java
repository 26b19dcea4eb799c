/*
 * Single-method contract that decides, from a set of priority codes, whether an order counts as
 * stat.
 */
package com.syrobex.datamodels.orderattributes.priority.policy;

import com.google.common.collect.ImmutableSet;

public interface OrderPriorityEvaluationPolicy {

	public boolean isStat(ImmutableSet<String> anOrderPriorityCodes);

}
