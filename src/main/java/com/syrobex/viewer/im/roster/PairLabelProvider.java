/*
 * Interface that maps a pair of ints to a text label.
 */
package com.syrobex.viewer.im.roster;

interface PairLabelProvider {

    String label(int first, int second);
}
