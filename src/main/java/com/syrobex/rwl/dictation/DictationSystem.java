package com.syrobex.rwl.dictation;

import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.worklist.workflow.WorkflowDictationSystem;

import java.awt.Component;
import java.util.Map;

/**
 * Dictation integration as the worklist sees it. DictationSystemFactory builds it through the
 * DictationSystemBuilder registered for its DictationSystemEnum.
 */
public interface DictationSystem extends AudioPanelProvider, WorkflowDictationSystem {

	void initialize();

	/** Returns the number of open dictations. */
	int getNumberOfOpenDictations();

	/**
	 * Returns the pending items of the dictation system.
	 */
	Map<String, String> getPendingItems();

	void threadSafeCloseDictationSystem();

	void closeDictationSystem();

	OrderLinker createOrderLinker(final PreferenceNodeInterface rootPreferences, final Component parent,
			final DateTimePreferences.DateTimeFormatter dateTimeFormatter);

	void flagOrderLinkingEnabled();

	/**
	 * How the SpeechMike buttons behave while this system is the current one.
	 */
	SpeechMikeOptions getSpeechMikeOptions();
}
