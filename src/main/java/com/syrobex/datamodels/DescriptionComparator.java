/*
 * Orders ModelProperty objects by the natural string order of their descriptions and places null
 * properties after non-null ones.
 */
package com.syrobex.datamodels;

import java.util.Comparator;

class DescriptionComparator implements Comparator<ModelProperty> {
    @Override
    public int compare(final ModelProperty o1, final ModelProperty o2) {
        // Two nulls compare equal; a null first argument sorts after any property.
        if (o1 == null) {
            return o2 == null ? 0 : 1;
        }

        if (o2 == null) {
            return -1;
        }

        return o1.getDescription().compareTo(o2.getDescription());
    }
}
