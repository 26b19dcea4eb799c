/*
 * Toggle-button model that also carries a label string, computed by a PairLabelProvider from a
 * pair of counts, and keeps the RosterGroupSummary it was built for; the label reads "0" until the
 * first update.
 */
package com.syrobex.viewer.im.roster;

import javax.swing.JToggleButton;

class FormattedToggleModel extends JToggleButton.ToggleButtonModel {
    private final RosterGroupSummary source;
    private final PairLabelProvider formatter;
    private String text;

    public FormattedToggleModel(final RosterGroupSummary source, final PairLabelProvider formatter) {
        this.source = source;
        this.text = "0";
        this.formatter = formatter;
    }

    public RosterGroupSummary getSource() {
        return this.source;
    }

    public void updateText(final int number, final int total) {
        this.text = this.formatter.label(number, total);
        // Notifies the model's change listeners so that components bound to it pick up the new
        // text.
        fireStateChanged();
    }

    public String getText() {
        return this.text;
    }

}
