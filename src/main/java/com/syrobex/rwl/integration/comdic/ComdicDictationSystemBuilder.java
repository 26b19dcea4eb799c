/*
 * Builds the dictation system from the factory's parameters and the dictation-preference
 * parameters, which supply the XML format, the exchange folder and the three file names. It
 * supplies a NoAudioTransferManager and an automatic synchronization strategy created with false.
 * It then runs `startUp`, so a returned instance already has its exchange directory prepared and
 * its watcher listening.
 */
package com.syrobex.rwl.integration.comdic;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.AutomaticSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;

public class ComdicDictationSystemBuilder extends AbstractDictationSystemBuilder<ComdicDictationSystem> {

	public ComdicDictationSystemBuilder() {
		super(DictationSystemEnum.COMDIC);
	}

	protected TransferManager createTransferManager(final DictationSystemParameters parameters) {
		return new NoAudioTransferManager(parameters.getService());
	}

	private ThirdPartyDictationSynchronizationStrategy getSynchronizationStrategy(
			final DictationSystemParameters parameters) {
		// The parameters are not used, and each build gets a new strategy instance.
		return new AutomaticSynchronizationStrategy(false);
	}

	@Override
	public ComdicDictationSystem buildDictationSystem(final DictationSystemParameters parameters,
			final DictationSystemPreferenceParameters dictationSystemPreferenceParameters)
			throws DictationSystemInitializationException {
		// The configured send file name becomes the request file name, and the receive file name
		// is the one the watcher listens for.
		final ComdicDictationSystem comdicDictationSystem = new ComdicDictationSystem(parameters.getService(),
				parameters.getErrorList(), parameters.getTracker(), parameters.getHasNextOrderCommand(),
				parameters.getAudioGuiPreferencesRoot(), parameters.getDictationSystemPreferences(),
				parameters.getSessionIdTracker(), createTransferManager(parameters),
				parameters.getUserPromptInterface(), getSynchronizationStrategy(parameters),
				dictationSystemPreferenceParameters.getComdicXMLFormat(),
				dictationSystemPreferenceParameters.getComdicExchangeFolder(),
				dictationSystemPreferenceParameters.getComdicSendFileName(),
				dictationSystemPreferenceParameters.getComdicReceiveFileName(),
				dictationSystemPreferenceParameters.getComdicContextChangeFileName());
		// If startUp throws, the initialization exception propagates and no instance is returned.
		comdicDictationSystem.startUp();
		return comdicDictationSystem;
	}
}
