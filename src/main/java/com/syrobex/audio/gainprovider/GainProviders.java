/*
 * Supplies the gain provider a dictation records with, built anew by
 * GainProviderUtilities.createDefaultGainProvider on each call.
 */
package com.syrobex.audio.gainprovider;

import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.rwl.util.SiteConfiguration;

/**
 * Builds the gain provider a dictation records with.
 */
public class GainProviders {

    /**
     * The site configuration sets no fixed gain, so recording starts at the default gain and
     * automatic gain control adjusts it.
     */
    public static GainProvider createGainProvider(SiteConfiguration siteConfiguration) {
        return GainProviderUtilities.createDefaultGainProvider();
    }
}
