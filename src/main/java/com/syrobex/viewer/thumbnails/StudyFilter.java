/*
 * Predicate that tests a study by its accession number and returns whether it passes.
 */
package com.syrobex.viewer.thumbnails;

public interface StudyFilter {
    boolean matches(String accNumber);
}
