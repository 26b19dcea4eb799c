/*
 * Holds a fixed registry that maps smart mammography step ids to display metadata: a name, a
 * description, an icon step definition and whether the step involves priors. The static block
 * fills the map once when the class is initialized, and the two static lookups only read it
 * afterward. A smart step definition counts as unknown exactly when its id has no entry, which
 * MammographyMetadataUtils relies on. Most icons are simple 4x2 or 2x1 layouts built from listed
 * view definitions, while the scanned document entry uses the smart step definition of its own id.
 */
package com.syrobex.viewer.layout.protocol.mammography.library;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepId;

import java.util.HashMap;
import java.util.Map;

public final class SmartStepDefinitions {

	/**
	 * The private constructor blocks instances; every member used from outside is static.
	 */
	private SmartStepDefinitions() {
	}

	/**
	 * Written only in the static block below and read afterwards. The JVM finishes class
	 * initialization before any thread can call the lookups, so they see the filled map.
	 */
	private static Map<SmartMammographyStepId, SmartStepMetadata> mMetadatas = new HashMap<SmartMammographyStepId, SmartStepMetadata>();

	static {
		// Each entry pairs a name and description with an icon step and a flag. The flag is stored
		// as containsPrior; it is set by hand per entry and is not derived from the icon's views.
		mMetadatas.put(SmartMammographyStepId.FOUR_BY_TWO_ADDITIONAL_VIEWS,
				new SmartStepMetadata("4x2 Additional Views",
						"Displays all current additional views (spot, magnified, rolled, axillary tail, tangential, etc.) at the bottom, " +
						"with comparison views at the top (MLO and CC). This smart step is skipped if there are no additional views in " +
						"the current study.",
						MammographyStepDefinitionTool.simple4x2(
								MammographyViewDefinitions.RMLO,
								MammographyViewDefinitions.LMLO,
								MammographyViewDefinitions.RCC,
								MammographyViewDefinitions.LCC,
								MammographyViewDefinitions.RSMLO,
								MammographyViewDefinitions.LMMLO,
								MammographyViewDefinitions.RCCRL,
								MammographyViewDefinitions.LSCCRL
								),
						false));

		// Same icon shape as the additional views entry, with magnified MLO and CC definitions in
		// the last four slots.
		mMetadatas.put(SmartMammographyStepId.FOUR_BY_TWO_MAG_VIEWS,
				new SmartStepMetadata("4x2 Mag Views",
						"Displays all current magnified views (MMLO, MML, MLM and MCC) at the bottom with comparison views at the top "
						+ "(MLO, ML, LM and CC). This smart step is skipped if there are no magnified MLO, ML, LM or CC views in the "
						+ "current study.",
						MammographyStepDefinitionTool.simple4x2(
								MammographyViewDefinitions.RMLO,
								MammographyViewDefinitions.LMLO,
								MammographyViewDefinitions.RCC,
								MammographyViewDefinitions.LCC,
								MammographyViewDefinitions.RMMLO,
								MammographyViewDefinitions.LMMLO,
								MammographyViewDefinitions.RMCC,
								MammographyViewDefinitions.LMCC
								),
						false));

		// Uses the recent versions of the four comparison views and sets containsPrior to true.
		mMetadatas.put(SmartMammographyStepId.FOUR_BY_TWO_MAG_VIEWS_PRIORS,
				new SmartStepMetadata("4x2 Mag Views Priors",
						"Displays all current magnified views (MMLO, MML and MCC) at the bottom with comparison views at the top "
						+ "(MLO, ML, LM and CC). This smart step is skipped if there are no magnified MLO, ML, LM or CC views in the "
						+ "current study.",
						MammographyStepDefinitionTool.simple4x2(
								MammographyViewDefinitions.recentRMLO,
								MammographyViewDefinitions.recentLMLO,
								MammographyViewDefinitions.recentRCC,
								MammographyViewDefinitions.recentLCC,
								MammographyViewDefinitions.RMMLO,
								MammographyViewDefinitions.LMMLO,
								MammographyViewDefinitions.RMCC,
								MammographyViewDefinitions.LMCC
								),
						true));

		// The only entry here whose icon lists prior-prefixed definitions rather than recent ones.
		// It pairs prior ML and XCCL views with the current ones.
		mMetadatas.put(SmartMammographyStepId.FOUR_BY_TWO_ML_LM_XCCL_PRIORS,
				new SmartStepMetadata("4x2 ML/LM XCCL Priors",
						"Displays all current ML or LM, and XCCL views at the bottom, with prior comparison ML or LM, and XCCL views " +
						"at the top. If no ML or LM comparision is available, a MLO is displayed. If no XCCL comparison is available, a CC " +
						"is displayed. This smart step is skipped if none of the 6 current views " +
						"(RML, LML, RLM, LLM, RXCCL and LXCCL) exist.",
						MammographyStepDefinitionTool.simple4x2(
								MammographyViewDefinitions.priorRML,
								MammographyViewDefinitions.priorLML,
								MammographyViewDefinitions.priorRXCCL,
								MammographyViewDefinitions.priorLXCCL,
								MammographyViewDefinitions.RML,
								MammographyViewDefinitions.LML,
								MammographyViewDefinitions.RXCCL,
								MammographyViewDefinitions.LXCCL
								),
						true));

		// Spot MLO and spot CC definitions fill the last four slots, and there are no recent
		// views, with containsPrior false.
		mMetadatas.put(SmartMammographyStepId.FOUR_BY_TWO_SPOT_VIEWS,
				new SmartStepMetadata("4x2 Spot Views",
						"Displays all current spot views (SMLO, SML, SLM and SCC) at the bottom, with comparison views at the top "
						+ "(MLO, ML, LM and CC). This smart step is skipped if there are no spot MLO, ML, LM or CC views in the "
						+ "current study.",
						MammographyStepDefinitionTool.simple4x2(
								MammographyViewDefinitions.RMLO,
								MammographyViewDefinitions.LMLO,
								MammographyViewDefinitions.RCC,
								MammographyViewDefinitions.LCC,
								MammographyViewDefinitions.RSMLO,
								MammographyViewDefinitions.LSMLO,
								MammographyViewDefinitions.RSCC,
								MammographyViewDefinitions.LSCC
								),
						false));

		// Differs from the previous entry only in its recent comparison views, its name and the
		// true flag. Each id is put once, so no entry overwrites another.
		mMetadatas.put(SmartMammographyStepId.FOUR_BY_TWO_SPOT_VIEWS_PRIORS,
				new SmartStepMetadata("4x2 Spot Views Priors",
						"Displays all current spot views (SMLO, SML, SLM and SCC) at the bottom, with comparison views at the top "
						+ "(MLO, ML, LM and CC). This smart step is skipped if there are no spot MLO, ML, LM or CC views in the "
						+ "current study.",
						MammographyStepDefinitionTool.simple4x2(
								MammographyViewDefinitions.recentRMLO,
								MammographyViewDefinitions.recentLMLO,
								MammographyViewDefinitions.recentRCC,
								MammographyViewDefinitions.recentLCC,
								MammographyViewDefinitions.RSMLO,
								MammographyViewDefinitions.LSMLO,
								MammographyViewDefinitions.RSCC,
								MammographyViewDefinitions.LSCC
								),
						true));

		// The 2x1 icon takes just two view definitions: a right spot CC and a recent right CC.
		mMetadatas.put(SmartMammographyStepId.TWO_BY_ONE_ADDITIONAL_VIEWS,
				new SmartStepMetadata("2x1 Additional Views",
						"Displays all current additional views (spot, magnified, rolled, axillary tail, tangential, etc.) on the left, " +
						"with its comparison view on the right (MLO, ML, LM or CC). A sub-step is skipped if the associated additional " +
						"view is not part of the current study. This smart step is skipped if there " +
						"are no additional views in the current study.",
						MammographyStepDefinitionTool.simple2x1(
								MammographyViewDefinitions.RSCC,
								MammographyViewDefinitions.recentRCC),
						false));

		// The icon is a smart step definition for this same id rather than a grid of view
		// definitions.
		mMetadatas.put(SmartMammographyStepId.SCAN_DOC_VIEW,
				new SmartStepMetadata("Scanned Document Overview",
						"Displays scanned documents on the left, with a CC-MLO view of the mammography images on the right.",
						MammographyStepDefinitionTool.smart(SmartMammographyStepId.SCAN_DOC_VIEW),
						false));
	}

	public static boolean isUnknown(SmartMammographyStepDefinition pStepDefinition) {
		// Any id not put in the static block counts as unknown. A null id also gives true, since
		// HashMap accepts null keys and none is stored.
		return !mMetadatas.containsKey(pStepDefinition.getStepId());
	}

	public static SmartStepMetadata getSmartStepMetadata(SmartMammographyStepId pStepId) {
		// Returns null for an id without an entry, so callers must either check isUnknown first or
		// handle null. Every call for one id returns the same shared metadata object.
		return mMetadatas.get(pStepId);
	}

	/**
	 * Immutable holder whose four final fields are set once in the constructor and exposed through
	 * getters only.
	 */
	public static class SmartStepMetadata {

		private final String mName;
		private final String mDescription;
		private final StepDefinition mStepDefinitionIcon;
		private final boolean mContainsPrior;

		/**
		 * Arguments are stored as given, with no null checks; the icon is kept by reference rather
		 * than copied.
		 */
		public SmartStepMetadata(String pName, String pDescription, StepDefinition pStepDefinitionIcon, boolean pContainsPrior) {
			mName                 = pName;
			mDescription          = pDescription;
			mContainsPrior        = pContainsPrior;
			mStepDefinitionIcon   = pStepDefinitionIcon;
		}

		public String getName() {
			return mName;
		}

		public String getDescription() {
			return mDescription;
		}

		/**
		 * Set per entry when the registry is built.
		 */
		public boolean containsPrior() {
			return mContainsPrior;
		}

		public StepDefinition getStepDefinitionIcon() {
			return mStepDefinitionIcon;
		}
	}
}
