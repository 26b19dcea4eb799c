/*
 * Supplies a post-initializer with no setup of its own: each call returns a new PostInitializer
 * that only logs the received configuration data at trace level, ignoring the dictation
 * parameters.
 */
package com.syrobex.rwl.integration.multimethodreporting.postinitialization;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;

public class MultiMethodPostInitializerFactory implements PostInitializerFactory {

	@Override
	public PostInitializer createPostInitializer(DictationSystemParameters parameters) {
		return new PostInitializer() {
			@Override
			public void executePostInitializationSteps(PostInitializationConfigurationData data) {
				DebugUtilities.printTrace("Received post initialization configuration data: " + data);
			}
		};
	};

}
