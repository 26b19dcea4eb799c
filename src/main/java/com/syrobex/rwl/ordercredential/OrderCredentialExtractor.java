/*
 * Turns an order's credentials into the text of a worklist column: duplicates are dropped, the
 * rest are sorted and joined with ", ".
 */
package com.syrobex.rwl.ordercredential;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Collection;
import java.util.List;

public class OrderCredentialExtractor implements WorklistOrderComparableExtractor {

	@Override
	public String extractValue(WorklistOrder order) {
		return StringJoin.collectionJoin(extractCredentialList(order), ", ");
	}

	/**
	 * The OrderCredentials property is cast to a list of strings. For example, ["B","A","B"]
	 * becomes the set {B, A}, which is then sorted before joining.
	 */
	public Collection<String> extractCredentialList(WorklistOrder order) {
		return CollectionUtilities.sort(ImmutableSet.copyOf((List<String>) order
				.getProperty(WorklistOrder.OrderCredentials)));
	}
}
