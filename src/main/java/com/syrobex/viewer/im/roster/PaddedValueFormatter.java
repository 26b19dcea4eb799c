/*
 * Formats only the total, padded with one space on each side: (3, 12) gives " 12 ".
 */
package com.syrobex.viewer.im.roster;

class PaddedValueFormatter implements PairLabelProvider {

    @Override
    public String label(final int number, final int total) {
        return " " + total + " ";
    }

}
