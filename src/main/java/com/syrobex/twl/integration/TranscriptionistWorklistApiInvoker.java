/*
 * Describes methods on a factory class that is named only as a string, and passes those
 * descriptions to ReflectionApiInvoker. Each ReflectionApi pairs a method name with a list of
 * classes. The no-argument constructor registers the three standard entries. The other constructor
 * registers one entry chosen by the caller.
 */
package com.syrobex.twl.integration;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository;
import com.syrobex.tools.lib.reflection.ReflectionApi;
import com.syrobex.tools.lib.reflection.ReflectionApiInvoker;

import java.util.List;

import javax.swing.JTabbedPane;

/**
 * The class holds only constants, the shared entry list and two constructors that pass these to
 * the superclass.
 */
@SuppressWarnings("CPD-START")
public class TranscriptionistWorklistApiInvoker extends ReflectionApiInvoker {

	/**
	 * The method names are public constants so that callers can name the same string that is
	 * registered in reflectionApis.
	 */
	public static final String INITIALIZE_PREFERENCES_METADATA = "initializePreferencesMetadata";
	public static final String CREATE_TRANSCRIPTIONIST_WORKLIST = "createTranscriptionistWorklist";
	public static final String CREATE_TRANSCRIPTIONIST_WORKLIST_DATA_SERVICE =
			"createTranscriptionistWorklistDataService";

	//only load the class if we're actually using this API stuff
	private static final String FACTORY_CLASS_NAME = "com.syrobex.twl.workflow.factories.TranscriptionistWorklistFactory";

	/**
	 * Every instance built with the no-argument constructor shares this one list. Each entry uses
	 * one of the name constants above.
	 */
	public static List<ReflectionApi> reflectionApis =
			Lists.newArrayList(
					new ReflectionApi(INITIALIZE_PREFERENCES_METADATA, String.class, PreferenceMetadataProvider.class),
					new ReflectionApi(CREATE_TRANSCRIPTIONIST_WORKLIST, JTabbedPane.class,
							TranscriptionistDataServiceContainer.class, PreferenceNodeInterface.class,
							DefaultPreferenceItemRepository.UserPreferenceProvider.class,
							SessionInfoProvider.class, List.class),
					new ReflectionApi(CREATE_TRANSCRIPTIONIST_WORKLIST_DATA_SERVICE,
							TranscriptionistDataServiceUser.class, String.class,
							SessionInfoProvider.class));

	@SuppressWarnings("unchecked")
	public TranscriptionistWorklistApiInvoker() {
		// Hands the factory class name and the standard entries to the superclass. The factory
		// class is referred to only by this string.
		super(FACTORY_CLASS_NAME, reflectionApis);
	}

	public TranscriptionistWorklistApiInvoker(String method, Class... params) {
		// Builds a one-entry list. For example, passing "x" and String.class gives an invoker that
		// knows only the method x.
		super(FACTORY_CLASS_NAME, Lists.newArrayList(new ReflectionApi(method, params)));
	}
}
