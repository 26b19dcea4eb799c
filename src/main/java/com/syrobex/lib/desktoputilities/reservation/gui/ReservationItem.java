package com.syrobex.lib.desktoputilities.reservation.gui;

import java.util.Set;

/**
 * An item that can be reserved, wrapping an underlying object of type T. getItemIdentifier must be
 * unique. An empty owner set means anyone may deal with its reservation.
 */
public interface ReservationItem<T> {

    /**
     * Return the name of the patient owner of the study
     * @return The full name of the patient
     */
    String getPatientFullName();

    /**
     * Provide a unique identitifer for that item.
     * @return The unique identifier
     */
    String getItemIdentifier();

    /**
     * Return the object that this reservation item is wrapping. Dealing with the underlying object is allowed
     * but it create coupling that prevent the implementer to feel as liberated as he should.
     *
     * @return The underlying object that this reservation item is warpping
     */
    T getUnderlyingObject();

    /**
     * Return the list of users that can unreserve this item. For some implementation, the PACS may allow
     * anyone to deal with reservation but some implementation may prevent reservation to user that did not
     * reserve the item themselves.
     *
     * @return The list of owner for that item. If everyone can deal with reservation, they must return an empty set
     */
    Set<String> getOwners();
}
