/*
 * Builds a MultiModalPostInitializer that uses the user-preference parent when that optional is
 * present, otherwise the worklist parent, and the parameters' service.
 */
package com.syrobex.rwl.integration.multimethodreporting.postinitialization;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;

import java.awt.Component;

public class MultiModalPostInitializerFactory implements PostInitializerFactory {

	@Override
	public PostInitializer createPostInitializer(DictationSystemParameters parameters) {
        Component parent = parameters.getWorklistParent();
        if (parameters.getUserPreferenceParent().isPresent()) {
            parent = parameters.getUserPreferenceParent().get();
        }

		return new MultiModalPostInitializer(parent, parameters.getService());
	}

}
