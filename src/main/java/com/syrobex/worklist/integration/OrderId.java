/*
 * Declares the two values that together name a worklist order.
 */
package com.syrobex.worklist.integration;

/**
 * Identifies a worklist order by patient id and accession number.
 */
public interface OrderId
{
    String getPatientId();

    String getAccessionNumber();
}
