/*
 * Converts each map entry to a LabelValuePair by passing String.valueOf of the entry's value first
 * and of its key second, so a null key or value becomes the text null.
 */
package com.syrobex.viewer.patientsearch.client.search;

import GuiUtilities.Util.LabelValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns configured modality entries, label to query value, into options in the map's order.
 */
public class ModalityOptionsBuilder {
    private final Map<?, ?> modalities;

    public ModalityOptionsBuilder(Map<?, ?> modalities) {
        this.modalities = modalities;
    }

    public List<LabelValuePair> build() {
        List<LabelValuePair> options = new ArrayList<LabelValuePair>();
        for (Map.Entry<?, ?> entry : modalities.entrySet()) {
            options.add(new LabelValuePair(String.valueOf(entry.getValue()), String.valueOf(entry.getKey())));
        }
        return options;
    }
}
