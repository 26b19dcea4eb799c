/*
 * A checked exception that carries the accession number that was looked up, besides its message,
 * so a handler can report which order was missing.
 */
package com.syrobex.rwl.util;

/**
 * Thrown when no worklist order is found for an accession number.
 */
public class OrderNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String mAccessionNumber;

    public OrderNotFoundException(String accessionNumber, String message) {
        super(message);
        mAccessionNumber = accessionNumber;
    }

    public String getAccessionNumber() {
        return mAccessionNumber;
    }
}
