/*
 * Connects the Epic integration to the generic file-drop worklist feature. The static factory
 * reads the feature state from the site configuration and the "Epic" preference node. The private
 * constructor then pairs that state with a file-drop writer built on the default Epic study
 * manager.
 */
package com.syrobex.rwl.thirdpartyviewer.epic;

import com.syrobex.lib.desktoputilities.integration.epic.EpicStudyManager;
import com.syrobex.lib.desktoputilities.integration.epic.EpicStudyManagerActorSingleton;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.thirdpartyviewer.genericfiledropper.AbstractFileDropWorklistFeature;
import com.syrobex.rwl.thirdpartyviewer.genericfiledropper.GenericFileDropFeatureState;
import com.syrobex.rwl.util.SiteConfiguration;

public class EpicWorklistFeature extends AbstractFileDropWorklistFeature {

	public static final String FEATURE_NAME = "Epic";
	/**
	 * The preference and configuration prefix is the same string as the feature name. Output files
	 * use their own lowercase "epic" prefix instead.
	 */
	private static final String XML_NODE_PREFIX = FEATURE_NAME;
	private static final String OUTPUT_FILE_PREFIX = "epic";

	/**
	 * Factory method for EpicWorklistFeature
	 *
	 * @param configuration configuration
	 * @param pni preference node interface
	 * @param epicOutputDirPath output directory path
	 * @return EpicWorklistFeature
	 */
	public static EpicWorklistFeature create(final SiteConfiguration configuration,
											 final PreferenceNodeInterface pni, final String epicOutputDirPath) {
		// Preferences are looked up under the local third-party node, in a child named by this
		// prefix.
		GenericFileDropFeatureState featureState = GenericFileDropFeatureState.create(configuration, pni, XML_NODE_PREFIX);
		return new EpicWorklistFeature(featureState, epicOutputDirPath);
	}

	private EpicWorklistFeature(final GenericFileDropFeatureState featureState, final String epicOutputDirPath) {
		// A new default study manager and writer are created for each feature instance. The writer
		// gets the output directory, the prefix, the feature name and the output file prefix.
		super(FEATURE_NAME, featureState, EpicStudyManager.createEpicStudyManagerFileDropWriter(
				EpicStudyManagerActorSingleton.createDefaultEpicStudyManager(), epicOutputDirPath, XML_NODE_PREFIX,
				FEATURE_NAME, OUTPUT_FILE_PREFIX));
	}
}
