/*
 * Lists the factory methods to be reached by reflection, each with its exact parameter types, and
 * passes them with one fixed factory class name to ReflectionApiInvoker.
 */
package com.syrobex.worklist.integration;

import Notification.Notifier;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository;
import com.syrobex.tools.lib.reflection.ReflectionApi;
import com.syrobex.tools.lib.reflection.ReflectionApiInvoker;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JTabbedPane;

public class WorklistApiInvoker extends ReflectionApiInvoker
{
	/**
	 * These three constants are the method names used in the entries of reflectionApis below.
	 */
	public static final String INITIALIZE_PREFERENCES_METADATA = "initializePreferencesMetadata"; //$NON-NLS-1$
	public static final String CREATE_WORKLIST_DATA_SERVICE = "createWorklistDataService"; //$NON-NLS-1$
	public static final String CREATE_WORKLIST = "createInteleWorklist"; //$NON-NLS-1$
	
	private static final String FACTORY_CLASS_NAME = "com.syrobex.rwl.workflow.factories.MelvaVoWorklistFactory"; //$NON-NLS-1$
	
	/**
	 * Each entry gives a method name followed by its parameter types as class objects. Primitive
	 * parameters appear as boolean.class, not Boolean.class. The worklist entry lists fifteen
	 * types and the data-service entry lists seven, with boolean appearing twice. The list is
	 * public, static and mutable, and the default constructor passes it directly.
	 */
	public static List<ReflectionApi> reflectionApis = Lists.newArrayList(
			new ReflectionApi(INITIALIZE_PREFERENCES_METADATA, String.class, PreferenceMetadataProvider.class),
			new ReflectionApi(CREATE_WORKLIST, Window.class, JTabbedPane.class, WorklistDataServiceContainer.class,
					PreferenceNodeInterface.class, ViewerSystem.class, WorklistErrorList.class,
					SessionInfoProvider.class, RelevantPriorManagerProvider.class,
					ImageAvailabilityStatusManagerProvider.class, List.class, boolean.class,
					DefaultPreferenceItemRepository.UserPreferenceProvider.class, File.class, Supplier.class,
					DeIdentificationManager.class),
			new ReflectionApi(CREATE_WORKLIST_DATA_SERVICE, WorklistDataServiceUser.class, String.class,
					SessionInfoProvider.class, boolean.class, Notifier.class, boolean.class,
					WorklistAuditSender.class));
	
	public WorklistApiInvoker()
	{
		// Registers all three APIs listed above against the factory class.
		super(FACTORY_CLASS_NAME, reflectionApis);
	}

	/**
	 * Registers only one API, named and typed by the caller, against the same factory class, in
	 * place of the shared list.
	 */
	public WorklistApiInvoker(String apiMethodName, Class... parameterTypes)
	{
		super(FACTORY_CLASS_NAME, 
				Lists.newArrayList(new ReflectionApi(apiMethodName, parameterTypes)));
	}
}
