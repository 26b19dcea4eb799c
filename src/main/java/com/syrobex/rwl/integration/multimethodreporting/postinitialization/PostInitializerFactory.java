/*
 * Contract for creating a PostInitializer from the dictation system parameters it receives.
 */
package com.syrobex.rwl.integration.multimethodreporting.postinitialization;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;

public interface PostInitializerFactory {
	PostInitializer createPostInitializer(DictationSystemParameters parameters);
}
