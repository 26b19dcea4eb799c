/*
 * Builds a multi-method reporting UI configuration from the configured features.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;

public interface MmrUiConfigurationSupplier {

    MmrUiConfiguration get(MultiMethodConfiguredFeatures configuredFeatures);

}
