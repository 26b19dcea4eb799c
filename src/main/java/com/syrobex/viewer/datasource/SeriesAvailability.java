/*
 * Named availability value; its package-private constructor keeps creation inside this package.
 */
package com.syrobex.viewer.datasource;

public class SeriesAvailability {

    private final String name;

    SeriesAvailability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
