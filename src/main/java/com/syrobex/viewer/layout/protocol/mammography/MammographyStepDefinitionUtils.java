/*
 * Builds copies of step definitions with a changed option set, and decides which step options each
 * kind of step definition accepts. addOption and setOptions first check every option through
 * checkStepOptionCompatiblity, which calls isCompatible for each one. setOptions then picks the
 * branch by runtime type and builds a new definition of the same kind carrying the new options,
 * instead of modifying the one passed in. CAD and quarter magnification are fixed per kind, while
 * chest wall needs two neighbouring views that are equal when modifiers are ignored.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class MammographyStepDefinitionUtils {

	/**
	 * The current options are copied into a new set so the definition's own set is left untouched.
	 * Adding an option that is already present leaves the set unchanged. An incompatible option
	 * makes setOptions throw IllegalArgumentException.
	 */
	public static StepDefinition addOption(StepDefinition stepDefinition, StepOption option) {
		Set<StepOption> options = new HashSet<>(stepDefinition.getOptions());
		options.add(option);
		return setOptions(stepDefinition, options);
	}

	/**
	 * Validation runs before any branch, so no new definition is built for an incompatible set.
	 * For an unrecognized type, isCompatible returns false, so any non-empty set already fails in
	 * the check. The final "Unknown" exception is therefore reached only with an empty option set.
	 */
	public static StepDefinition setOptions(StepDefinition stepDefinition, Set<StepOption> options) {
		checkStepOptionCompatiblity(stepDefinition, options);
		if (stepDefinition instanceof SimpleMammographyStepDefinition) {
			return setOptions((SimpleMammographyStepDefinition) stepDefinition, options);
		} else if (stepDefinition instanceof SmartMammographyStepDefinition) {
			return setOptions((SmartMammographyStepDefinition) stepDefinition, options);
		} else if (stepDefinition instanceof BasicStepDefinition) {
			return setOptions((BasicStepDefinition) stepDefinition, options);
		} else {
			throw new IllegalArgumentException(
					"Unknown MammographyStepDefinition type: " + stepDefinition.getClass());
		}
	}

	/**
	 * Only the grid size and the views carry over; every other property comes from create.
	 */
	private static StepDefinition setOptions(SimpleMammographyStepDefinition stepDefinition,
			Set<StepOption> options) {
		return SimpleMammographyStepDefinition.create(
				stepDefinition.getGridSize(), stepDefinition.getViews(), options);
	}

	/**
	 * Only the step id carries over, and the options come entirely from the argument.
	 */
	private static StepDefinition setOptions(SmartMammographyStepDefinition stepDefinition,
			Set<StepOption> options) {
		return SmartMammographyStepDefinition.create(stepDefinition.getStepId(), options);
	}

	private static StepDefinition setOptions(BasicStepDefinition stepDefinition, Set<StepOption> options) {
		// Copies every field of the wrapped step except the options, so the result keeps the same
		// unique id, read-only flag, monitor layouts, backup view map and logical step index.
		BasicProtocolStep step = new BasicProtocolStep(stepDefinition.getUniqueId(),
				stepDefinition.isReadOnly(), stepDefinition.getStep().getMonitorLayouts(), options,
				stepDefinition.getStep().getBackupViewMap(), stepDefinition.getStep().getLogicalStepIndex());
		return new BasicStepDefinition(step);
	}

	/**
	 * An unrecognized definition type returns false instead of throwing, which is what lets
	 * checkStepOptionCompatiblity reject it.
	 */
	public static boolean isCompatible(StepDefinition stepDefinition, StepOption option) {
		if (stepDefinition instanceof SimpleMammographyStepDefinition) {
			return isCompatible((SimpleMammographyStepDefinition) stepDefinition, option);
		} else if (stepDefinition instanceof SmartMammographyStepDefinition) {
			return isCompatible((SmartMammographyStepDefinition) stepDefinition, option);
		} else if (stepDefinition instanceof BasicStepDefinition) {
			return isCompatible((BasicStepDefinition) stepDefinition, option);
		} else {
			return false;
		}
	}

	/**
	 * Any option not listed logs a warning and counts as incompatible; the other two overloads
	 * follow the same rule.
	 */
	private static boolean isCompatible(SimpleMammographyStepDefinition stepDefinition, StepOption option) {
		switch (option) {
		case MAMMOGRAPHY_CAD:
			return true;
		case QUARTER_MAGNIFICATION:
			return true;
		case CHEST_WALL:
			return isChestWallCompatibleAlm2(stepDefinition);
		default:
			DebugUtilities.printWarning("Cannot determine compatibility of unknown step option: " + option);
			return false;
		}
	}

	private static boolean isCompatible(SmartMammographyStepDefinition stepDefinition, StepOption option) {
		switch (option) {
		case MAMMOGRAPHY_CAD:
			return false;
		case QUARTER_MAGNIFICATION:
			return false;
		case CHEST_WALL:
			// Chest wall is allowed here only for the TWO_BY_ONE_ADDITIONAL_VIEWS step id, while
			// CAD and quarter magnification are always refused.
			return stepDefinition.getStepId() == SmartMammographyStepId.TWO_BY_ONE_ADDITIONAL_VIEWS;
		default:
			DebugUtilities.printWarning("Cannot determine compatibility of unknown step option: " + option);
			return false;
		}
	}

	private static boolean isCompatible(BasicStepDefinition stepDefinition, StepOption option) {
		switch (option) {
		case MAMMOGRAPHY_CAD:
			return true;
		case QUARTER_MAGNIFICATION:
			return true;
		case CHEST_WALL:
			// The extracted list holds one Optional per position, and empty slots break adjacency
			// in the scan below.
			return isChestWallCompatibleAlm3(Alm3MammographyStepBuilder.extractMgViewDefinitions(stepDefinition));
		default:
			DebugUtilities.printWarning("Cannot determine compatibility of unknown step option: " + option);
			return false;
		}
	}

	/**
	 * Only direct neighbours are compared. For views [A, B, B'], where B' is B with a modifier,
	 * the scan returns true at the third view. For [A, B, A] it returns false. Zero or one view
	 * returns false.
	 */
	private static boolean isChestWallCompatibleAlm2(SimpleMammographyStepDefinition stepDefinition) {
		MammographyView previousView = null;
		for (MammographyViewDefinition definition : stepDefinition.getViews()) {
			if (previousView != null
					&& MammographyViewUtils.equalsIgnoreModifiers(previousView, definition.getMammographyView())) {
				return true;
			}
			previousView = definition.getMammographyView();
		}
		return false;
	}

	private static boolean isChestWallCompatibleAlm3(
			List<Optional<MammographyViewDefinition>> viewDefinitions) {
		MammographyView previousView = null;
		for (Optional<MammographyViewDefinition> definition : viewDefinitions) {
			// An empty slot clears previousView, so views separated by an empty cell never count
			// as adjacent: [A, empty, A] gives false.
			if (!definition.isPresent()) {
				previousView = null;
				continue;
			}
			MammographyView currentView = definition.get().getMammographyView();
			if (previousView != null && MammographyViewUtils.equalsIgnoreModifiers(previousView, currentView)) {
				return true;
			}
			previousView = currentView;
		}
		return false;
	}

	/**
	 * Stops at the first incompatible option, and an empty set always passes.
	 */
	public static void checkStepOptionCompatiblity(StepDefinition stepDefinition, Set<StepOption> options) {
		for (StepOption option : options) {
			if (!isCompatible(stepDefinition, option)) {
				throw new IllegalArgumentException("StepOption " + option
						+ " is not compatible with step definition " + stepDefinition);
			}
		}
	}
}
