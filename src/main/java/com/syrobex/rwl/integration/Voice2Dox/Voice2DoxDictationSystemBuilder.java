/*
 * Creates the Voice2Dox dictation system for the dictation system factory, and passes the logger
 * and message dispatcher given at construction to every system it builds.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.integration.MessageDispatcher;
import com.syrobex.rwl.integration.ThirdPartyLogger;

/**
 * Builds a Voice2DoxDictationSystem from the factory parameters and the Voice2Dox preferences
 * (exchange folder and port), and starts it up.
 */
class Voice2DoxDictationSystemBuilder extends AbstractDictationSystemBuilder<Voice2DoxDictationSystem> {
	private final ThirdPartyLogger mLogger;
	private final MessageDispatcher mMessageDispatcher;

	Voice2DoxDictationSystemBuilder(ThirdPartyLogger logger, MessageDispatcher messageDispatcher) {
		// Passes DictationSystemEnum.VOICE2DOX to the base builder as the kind of system this
		// builder makes.
		super(DictationSystemEnum.VOICE2DOX);
		mLogger = logger;
		mMessageDispatcher = messageDispatcher;
	}

	@Override
	public Voice2DoxDictationSystem buildDictationSystem(DictationSystemParameters parameters,
			DictationSystemPreferenceParameters preferenceParameters) throws DictationSystemInitializationException {
		// Everything but the exchange folder and the port comes from the shared factory
		// parameters; those two come from the preference parameters.
		Voice2DoxDictationSystem voice2DoxDictationSystem = new Voice2DoxDictationSystem(parameters.getService(),
				parameters.getErrorList(), parameters.getTracker(), parameters.getHasNextOrderCommand(),
				parameters.getAudioGuiPreferencesRoot(), parameters.getDictationSystemPreferences(),
				parameters.getSessionIdTracker(), preferenceParameters.getVoice2VoxExchangeFolder(),
				preferenceParameters.getVoice2DoxHostPort(), mLogger, mMessageDispatcher);
		// startUp runs before the system is returned, so the caller only receives a system whose
		// startUp has already completed.
		voice2DoxDictationSystem.startUp();
		return voice2DoxDictationSystem;
	}
}
