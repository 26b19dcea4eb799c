package com.syrobex.viewer.integration.vitrea3d;

import Viewer.Launch3rdParty.LaunchParameter;

import com.google.common.collect.ImmutableList;

import java.net.URI;

/**
 * Interface which pipes query parameters into the URI
 */
public interface LaunchContext {
    /**
     * Does not include accession number since {@link Vitrea3DThinClientHandler#getParameters(ImageDataset)}
     * retrieves the accession number from the {@link ImageDataset} based on the series header
     */
    ImmutableList<LaunchParameter> getParameters();

    /**
     * Returns the text used when logging the launch URI. Implementations may hide sensitive values
     * here.
     */
    String formatUri(URI uri);

    /**
     * Adds no query parameters and logs the URI unchanged.
     */
    LaunchContext DEFAULT = new LaunchContext() {
        @Override
        public ImmutableList<LaunchParameter> getParameters() {
            return ImmutableList.of();
        }

        @Override
        public String formatUri(URI uri) {
            return uri.toString();
        }
    };
}
