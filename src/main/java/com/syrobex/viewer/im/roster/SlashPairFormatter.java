/*
 * Formats both counts around a slash: (3, 12) gives "3 / 12".
 */
package com.syrobex.viewer.im.roster;

class SlashPairFormatter implements PairLabelProvider {
    @Override
    public String label(final int first, final int second) {
        return first + " / " + second;
    }
}
