/*
 * Wraps a LinkedOrders group together with a comparator so that groups can be sorted by natural
 * ordering. The supplied comparator alone decides the order. The nested LeadingOrderComparator
 * orders groups by the accession number of each group's leading order, using locale-sensitive text
 * comparison.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;

import java.text.Collator;
import java.util.Comparator;

public class ComparableLinkedWorklistOrders implements Comparable<ComparableLinkedWorklistOrders> {

	private final LinkedOrders<WorklistOrder> mLinkedOrders;
	private final Comparator<ComparableLinkedWorklistOrders> mComparator;

	public ComparableLinkedWorklistOrders(LinkedOrders<WorklistOrder> inLinkedOrders,
			Comparator<ComparableLinkedWorklistOrders> inComparator) {
		// Null arguments are rejected at construction with a NullPointerException, so the wrapped
		// group and comparator are never null.
		mLinkedOrders = Preconditions.checkNotNull(inLinkedOrders);
		mComparator = Preconditions.checkNotNull(inComparator);
	}

	@Override
	public int compareTo(ComparableLinkedWorklistOrders inOther) {
		// Only this object's comparator is used, so two objects holding different comparators can
		// order each other inconsistently.
		return mComparator.compare(this, inOther);
	}

	public LinkedOrders<WorklistOrder> getLinkedOrders() {
		return mLinkedOrders;
	}

	public static class LeadingOrderComparator implements Comparator<ComparableLinkedWorklistOrders> {

		/**
		 * Shared instance; the private constructor stops other code from creating more.
		 */
		public static LeadingOrderComparator INSTANCE = new LeadingOrderComparator();

		private LeadingOrderComparator () {
		}

		@Override
		public int compare(ComparableLinkedWorklistOrders inOrders, ComparableLinkedWorklistOrders inOtherOrders) {
			WorklistOrder firstOrder = inOrders.getLinkedOrders().getLeadingOrder();
			WorklistOrder secondOrder = inOtherOrders.getLinkedOrders().getLeadingOrder();
			// Collator.getInstance uses the default locale, so the order depends on that locale's
			// rules rather than on raw character codes.
			Collator collator = Collator.getInstance();
			// A null leading order fails at the calls above with a NullPointerException.
			return collator.compare(firstOrder.getAccessionNumber(), secondOrder.getAccessionNumber());
		}

	}
}
