/*
 * Connects the worklist to the Comrad dictation system. Instances come from COMRAD_BUILDER, which
 * passes the shared dictation parameters, a ManualSynchronizationStrategy and a DictationFinalizer
 * built on a NoAudioTransferManager through the package-private constructor to
 * ThirdPartyDictationSystem. Opening an order only logs a trace and hands the order's accession
 * number to ComradFileWriter.
 */
package com.syrobex.rwl.integration.comrad;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.integration.comrad.ComradFileWriter;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.ThirdPartyDictationSystemUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklist.integration.WorklistErrorList;

public class ComradDictationSystem extends ThirdPartyDictationSystem {

	/**
	 * Created once at class load by createBuilder and tagged with DictationSystemEnum.COMRAD.
	 */
	public static final DictationSystemBuilder<ComradDictationSystem> COMRAD_BUILDER = createBuilder();

	/**
	 * Package-private, so code outside this package gets instances through COMRAD_BUILDER.
	 */
	ComradDictationSystem(WorklistDataService service, WorklistErrorList errorList, LocalOrderStateTracker tracker,
			HasNextOrder hasNextOrderCommand, PreferenceNodeInterface audioGuiPreferencesRoot,
			DictationSystemPreferences dictationSystemPreferences,
			ThirdPartyDictationSynchronizationStrategy strategy,
			SessionIdTracker sessionIdTracker) {

		// The finalizer's NoAudioTransferManager is given the same data service as the system
		// itself.
		super(DictationSystemEnum.COMRAD, service, errorList, tracker, hasNextOrderCommand, audioGuiPreferencesRoot,
				dictationSystemPreferences,
				new DictationFinalizer(new NoAudioTransferManager(service)),
				strategy,
				sessionIdTracker);
	}

	@Override
	protected void openDictationHook(UniversalWorkflowItemId orderId) {
		// The label comes from the system type set in the constructor, COMRAD, and is used both in
		// the trace and in the open-message listener.
		String dictationLabel = DictationSystemLabels.getLabel(getDictationSystemType());

		DebugUtilities.printTrace("Opening order " + orderId + " with " + dictationLabel);

		// Only the accession number is written. A default listener built for this order and label
		// is passed along with it.
		ComradFileWriter.writeOpenMessage(
				ThirdPartyDictationSystemUtilities.createDefaultOpenMessageListener(orderId, dictationLabel),
				orderId.getAccessionNumber());
	}

	private static DictationSystemBuilder<ComradDictationSystem> createBuilder() {
		return new AbstractDictationSystemBuilder<ComradDictationSystem>(DictationSystemEnum.COMRAD) {

			@Override
			public ComradDictationSystem buildDictationSystem(DictationSystemParameters parameters,
					DictationSystemPreferenceParameters dictationSystemParameters)
					throws DictationSystemInitializationException {

				// A new strategy is created on each build from the parameters' third-party
				// dictation mediator, so systems built separately do not share one.
				ManualSynchronizationStrategy comradSynchronizationStrategy = new ManualSynchronizationStrategy(
						parameters.getThirdPartyDictationMediator(), true);

				return new ComradDictationSystem(parameters.getService(), parameters.getErrorList(),
						parameters.getTracker(), parameters.getHasNextOrderCommand(),
						parameters.getAudioGuiPreferencesRoot(),
						parameters.getDictationSystemPreferences(),
						comradSynchronizationStrategy,
						parameters.getSessionIdTracker());
			}
		};
	}
}
