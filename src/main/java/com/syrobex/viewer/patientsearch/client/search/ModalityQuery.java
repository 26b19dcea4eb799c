/*
 * Builds one list of modality options at construction and hands it out read-only.
 */
package com.syrobex.viewer.patientsearch.client.search;

import GuiUtilities.Util.LabelValuePair;

import MelvaVo.SearchToolSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The modalities a search can ask for, each a label with the value sent to the server. The site
 * defaults are those of the site's configuration section, in its order; without one, every known
 * modality code stands for itself.
 */
public class ModalityQuery {
    private final List<LabelValuePair> modalities;

    public ModalityQuery() {
        modalities = new ArrayList<LabelValuePair>();
        // Without a configuration map, every code in SearchToolSettings.modalityCodes becomes an
        // option, in the order of that collection.
        for (String code : SearchToolSettings.modalityCodes) {
            modalities.add(new LabelValuePair(code, code));
        }
    }

    public ModalityQuery(Map pairs) {
        modalities = new ModalityOptionsBuilder(pairs).build();
    }

    public List getModalities() {
        return Collections.unmodifiableList(modalities);
    }

    public List getSiteDefaultModalities() {
        // Returns the same kind of read-only view as getModalities; both reflect the one list
        // built at construction.
        return Collections.unmodifiableList(modalities);
    }
}
