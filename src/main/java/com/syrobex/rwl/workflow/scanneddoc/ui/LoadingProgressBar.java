/*
 * The status bar's progress bar over the given range. Its tooltip is computed whenever it is asked
 * for, instead of being stored.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import javax.swing.JProgressBar;

/**
 * The status bar's download progress. Its tool tip gives the percentage downloaded, which the
 * painted string replaces with a loading or done message.
 */
class LoadingProgressBar extends JProgressBar {

    LoadingProgressBar(StatusBar statusBar, int minimum, int maximum) {
        super(minimum, maximum);
        // Registering turns on tool tips for this component; the text comes from getToolTipText.
        setToolTipText("");
    }

    @Override
    public String getToolTipText() {
        // The fraction is rounded to a whole percent. For example, value 3 in a range of 0 to 8
        // gives 0.375, shown as "38%".
        return (int) Math.round(getPercentComplete() * 100) + "%";
    }
}
