/*
 * Contract for running setup steps once configuration data is available.
 */
package com.syrobex.rwl.integration.multimethodreporting.postinitialization;

public interface PostInitializer {
	void executePostInitializationSteps(PostInitializationConfigurationData data);
}
