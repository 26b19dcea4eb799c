/*
 * Wraps a launcher's launch() call as a FluencyCommand and lets FluencyActionUtils.handleAction
 * build the action result from that command, the shared event repository, the FLUENCY_LAUNCHED
 * matcher and a millisecond timeout. The launch only happens when that routine calls send() on the
 * command.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml.actions;

import com.google.common.base.Preconditions;
import com.syrobex.rwl.integration.IntegratedDictationLauncher;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionHandler;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionResult;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyEventRepository;

public class StartFluencyActionHandler implements FluencyActionHandler {

	private final FluencyEventRepository mRepository;
	private final FluencyCommand mCommand;
	private final long mStartFluencyCommandTimeoutMillis;

	public StartFluencyActionHandler(final IntegratedDictationLauncher<FluencyForImagingException> launcher,
			FluencyEventRepository repository,
			long startFluencyCommandTimeoutMillis) {
		// Checked here because the launcher is only captured by the anonymous command, so a null
		// would otherwise surface later, inside send().
		Preconditions.checkNotNull(launcher);
		this.mCommand = new FluencyCommand() {
			@Override
			public void send() throws FluencyForImagingException {
				launcher.launch();
			}
		};
		this.mRepository = Preconditions.checkNotNull(repository);
		mStartFluencyCommandTimeoutMillis = startFluencyCommandTimeoutMillis;
	}

	@Override
	public FluencyActionResult handleAction() {
		// The first argument is the simple class name, here StartFluencyActionHandler.
		return FluencyActionUtils.handleAction(getClass().getSimpleName(), mRepository, FluencyEventMatcher.FLUENCY_LAUNCHED, mCommand, mStartFluencyCommandTimeoutMillis);
	}


}
