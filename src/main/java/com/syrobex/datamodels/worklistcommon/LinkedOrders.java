package com.syrobex.datamodels.worklistcommon;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;

/**
 * Assign a leading order with an optional set of linked orders.
 *
 * @param <T>
 *            Type of orders to link together.
 */
public class LinkedOrders<T> {

    private final T mLeadingOrder;
    private final ImmutableList<T> mLinkedOrders;
    private final ImmutableList<T> mAllOrders;

    /**
     * Construct a linked orders with no related (linked) orders.
     *
     * @param leadingOrder
     *            the leading order that dictate the state of linked orders, if any. Cannot be null.
     */
    public LinkedOrders(final T leadingOrder) {
        this(leadingOrder, Lists.newArrayList());
    }

    /**
     * Construct a linked order with the specified orders. The leading order is defined as the order with the
     * the first position on the list.
     *
     * @param orders
     *            Specified orders. Must not be empty.
     */
    public LinkedOrders(final List<T> orders) {
        // An empty list throws at get(0). For [A, B, C], A leads and [B, C] become linked; the
        // sublist is copied by the main constructor.
        this(orders.get(0), (orders.size() == 1) ? Lists.newArrayList() : orders.subList(1, orders.size()));
    }

    /**
     * Construct a linked orders with the specified leading order and a collection of linked orders.
     *
     * @param leadingOrder
     *            the leading order that dictate the state of linked orders, if any. Cannot be null.
     * @param linkedOrders
     *            list of linked orders. Cannot contain the leading order. Elements must be unique.
     */
    public LinkedOrders(final T leadingOrder, final Collection<T> linkedOrders) {
        // Validation runs before any field is set, so a rejected input never yields a partial
        // instance.
        Preconditions.checkNotNull(leadingOrder, "Leading order cannot be null !");
        Preconditions.checkArgument(!linkedOrders.contains(leadingOrder),
            "Linked orders collection should not contain the leading order.");
        // Duplicates show up as a size drop, e.g. [B, B] gives a set of 1 against a list of 2.
        Preconditions.checkArgument(Sets.newHashSet(linkedOrders).size() == linkedOrders.size(),
            "Duplicate elements not allowed in linked orders collection");

        mLeadingOrder = leadingOrder;
        // Copied, so later changes to the caller's collection do not affect this instance; Guava's
        // copy also rejects null elements.
        mLinkedOrders = ImmutableList.copyOf(linkedOrders);
        // Leading order always comes first, followed by linked orders in their given order.
        mAllOrders = ImmutableList.<T>builder().add(mLeadingOrder).addAll(mLinkedOrders).build();
    }

    public T getLeadingOrder() {
        return mLeadingOrder;
    }

    public Collection<T> getLinkedOrders() {
        return mLinkedOrders;
    }

    public ImmutableList<T> getAllOrders() {
        return mAllOrders;
    }

    @Override
    public String toString() {
        Collection<T> linkedOrders = getLinkedOrders();
        // An empty linked collection prints as "none" rather than "[]".
        String theLinkedOrders = linkedOrders.isEmpty() ? "none" : linkedOrders.toString();
        return "LinkedOrders{ Leading=" + getLeadingOrder() + ", Linked=" + theLinkedOrders + " }";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Linked orders are hashed as a set so that [B, C] and [C, B], which are equal, hash
        // alike.
        result = prime * result + ((mLeadingOrder == null) ? 0 : mLeadingOrder.hashCode());
        // Order-independent, consistent with equals
        result = prime * result + ((mLinkedOrders == null) ? 0 : Sets.newHashSet(mLinkedOrders).hashCode());
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals a LinkedOrders.
        if (getClass() != obj.getClass()) {
            return false;
        }
        LinkedOrders<T> other = (LinkedOrders<T>) obj;
        if (mLeadingOrder == null) {
            if (other.mLeadingOrder != null) {
                return false;
            }
        } else if (!mLeadingOrder.equals(other.mLeadingOrder)) {
            return false;
        }
        if (mLinkedOrders == null) {
           if (other.mLinkedOrders != null) {
               return false;
           }
         // Collections order does not matter
        } else if (!Sets.newHashSet(mLinkedOrders).equals(Sets.newHashSet(other.mLinkedOrders))) {
               return false;
        }
        return true;
    }

}
