/*
 * Turns foot pedal events into audio streamer commands. The constructor fills a map from pedal
 * actions to runnables built by the shared audio utilities. When an event arrives, its action is
 * looked up and the matching runnable is run through the provider's lock. An action with no entry
 * is logged as a warning and otherwise ignored.
 */
package com.syrobex.twl.workflow.footpedal;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.StreamerStateRunnable;
import com.syrobex.lib.desktoputilities.audio.ui.FootPedalEvent;
import com.syrobex.lib.desktoputilities.audio.ui.FootPedalEvent.FootPedalAction;
import com.syrobex.lib.desktoputilities.audio.ui.FootPedalEventListener;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FootPedalCommandConverter implements FootPedalEventListener
{
	/**
	 * Wrapped as a synchronized map so each put and get is atomic; entries can be replaced after
	 * construction through putCommand.
	 */
	private final Map<FootPedalAction, StreamerStateRunnable> mCommandMap = Collections.synchronizedMap(new HashMap<FootPedalAction, StreamerStateRunnable>());
	private final StreamerStateProvider mProvider;
	/**
	 * Used only by the stop command, as the rewind amount handed to it in milliseconds.
	 */
	private final int mRewindOnStopInMilliseconds;

	public FootPedalCommandConverter(final StreamerStateProvider provider, final int rewindOnStopInMilliseconds)
	{
		mProvider = provider;
		mRewindOnStopInMilliseconds = rewindOnStopInMilliseconds;
		// Runs last so the rewind field is already set when the stop command is built.
		initCommands();
	}

	private void initCommands()
	{
		putCommand(FootPedalAction.PLAY, AudioCommandConverterUtilities.createChangePlayState(true));
		putCommand(FootPedalAction.STOP, AudioCommandConverterUtilities.createStop(Optional.of(Integer.valueOf(mRewindOnStopInMilliseconds))));
		putCommand(FootPedalAction.FORWARD, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.FAST_FORWARD));
		putCommand(FootPedalAction.REWIND, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.REWIND));
	}

	@Override
	public void footPedalChanged(final FootPedalEvent event)
	{
		handleCommand(event.getFootPedalAction());
	}

	/**
	 * Returns false when no runnable is mapped to the action, and true once the runnable has been
	 * passed to the provider; footPedalChanged ignores this result.
	 */
	public boolean handleCommand(final FootPedalAction action)
	{
		final StreamerStateRunnable command = getCommand(action);
		DebugManager.getDefault().printTrace("Got this action event from the foot pedal: " + action);
		if (command == null)
		{
			DebugManager.getDefault().printWarning("null runnable for " + action);
			return false;
		}
		// The runnable runs under the provider's lock rather than directly.
		mProvider.invokeWithLock(command);
		return true;
	}

	void putCommand(final FootPedalAction action, final StreamerStateRunnable runnable)
	{
		mCommandMap.put(action, runnable);
	}

	StreamerStateRunnable getCommand(final FootPedalAction action)
	{
		return mCommandMap.get(action);
	}
}
