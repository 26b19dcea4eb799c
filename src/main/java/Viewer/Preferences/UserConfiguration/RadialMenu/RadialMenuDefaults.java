/*
 * Holds a built-in list of radial menu item codes for each modality and a lookup that returns the
 * list for a given modality. Each list is a ModalityItemSet tagged with its modality, and a static
 * map links fourteen modalities to their sets. Any other key, null included, gets the UNKNOWN set
 * after a warning. PreferenceRadialMenuStore uses these lists as the fallback when nothing is
 * stored under a modality code.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a default radial menu configuration for each modality.
 *
 */
public final class RadialMenuDefaults {

	/**
	 * This is also the set getDefaults returns for any modality missing from the map. Entries mix
	 * upper-case hyphenated codes and spaced names; both kinds are kept as plain strings exactly
	 * as written.
	 */
	public static final ModalityItemSet<String> defaultsA = ModalityItemSet.create(LogicalModality.UNKNOWN)
			.addAll(new String[] { "CLEAR-ANNOTATION", "RESET-IMAGE", "ZOOM", "PAN", "WINDOW-LEVEL", "INVERT",
					"MAG-GLASS", "FLIP-HORIZONTAL", "Simple Angle Measurement Tool", "Linear Measurement Tool",
					"CLEAR-MEASUREMENT", "ARROW-ANNOTATION" });
	/**
	 * Twelve items; this set and the X-ray set are the only ones that include the Cobb angle tool.
	 */
	public static final ModalityItemSet<String> defaultsB = ModalityItemSet.create(LogicalModality.BONE_DENSITOMETRY)
			.addAll(new String[] { "CLEAR-ANNOTATION", "RESET-IMAGE", "ZOOM", "PAN", "WINDOW-LEVEL", "MAG-GLASS",
					"Cobb Angle Measurement Tool", "Simple Angle Measurement Tool", "Linear Measurement Tool",
					"CLEAR-MEASUREMENT", "ELLIPSE-ANNOTATION", "ARROW-ANNOTATION" });
	/**
	 * Same sixteen items in the same order as the magnetic resonance set, but a separate instance
	 * made by its own create call.
	 */
	public static final ModalityItemSet<String> defaultsC = ModalityItemSet.create(LogicalModality.COMPUTED_TOMOGRAPHY)
			.addAll(new String[] { "ARROW-ANNOTATION", "CLEAR-ANNOTATION", "RESET-IMAGE", "ZOOM", "PAN",
					"WINDOW-LEVEL", "STACK", "REFERENCE_LINES", "AUTO-LINKED-STACKING", "LINKED-STACKING", "3D-CURSOR",
					"Linear Measurement Tool", "Ellipse Measurement Tool", "CLEAR-MEASUREMENT",
					"SPINE-LABELING-ANNOTATION", "ELLIPSE-ANNOTATION" });
	/**
	 * At nine items this is the shortest list here.
	 */
	public static final ModalityItemSet<String> defaultsD = ModalityItemSet.create(LogicalModality.ENDOSCOPY)
			.addAll(new String[] { "RESET-IMAGE", "ZOOM", "PAN", "MAG-GLASS", "Linear Measurement Tool",
					"CLEAR-MEASUREMENT", "ELLIPSE-ANNOTATION", "ARROW-ANNOTATION", "CLEAR-ANNOTATION" });
	public static final ModalityItemSet<String> defaultsE = ModalityItemSet.create(LogicalModality.MAMMOGRAPHY)
			.addAll(new String[] { "CLEAR-ANNOTATION", "RESET-IMAGE", "ZOOM", "PAN", "WINDOW-LEVEL", "INVERT",
					"MAG-GLASS", "QUARTER-MAG", "TOMOSYNTHESIS-PREVIOUS-VIEW", "TOMOSYNTHESIS-NEXT-VIEW",
					"Linear Measurement Tool", "CLEAR-MEASUREMENT", "ELLIPSE-ANNOTATION", "ARROW-ANNOTATION" });
	public static final ModalityItemSet<String> defaultsF = ModalityItemSet.create(LogicalModality.MAGNETIC_RESONANCE)
			.addAll(new String[] { "ARROW-ANNOTATION", "CLEAR-ANNOTATION", "RESET-IMAGE", "ZOOM", "PAN",
					"WINDOW-LEVEL", "STACK", "REFERENCE_LINES", "AUTO-LINKED-STACKING", "LINKED-STACKING", "3D-CURSOR",
					"Linear Measurement Tool", "Ellipse Measurement Tool", "CLEAR-MEASUREMENT",
					"SPINE-LABELING-ANNOTATION", "ELLIPSE-ANNOTATION" });
	public static final ModalityItemSet<String> defaultsG = ModalityItemSet.create(LogicalModality.NUCLEAR_MEDICINE)
			.addAll(new String[] { "CLEAR-ANNOTATION", "RESET-IMAGE", "ZOOM", "PAN", "WINDOW-LEVEL", "INVERT",
					"LAUNCH-EXTERNAL-VIEWER-ConvergentFusion", "FLIP-HORIZONTAL", "Linear Measurement Tool",
					"Ellipse Measurement Tool", "CLEAR-MEASUREMENT", "ARROW-ANNOTATION" });
	/**
	 * The UNKNOWN list plus the ellipse measurement tool, for thirteen items; the UNKNOWN set, not
	 * this one, is the lookup fallback.
	 */
	public static final ModalityItemSet<String> defaultsH = ModalityItemSet.create(LogicalModality.OTHER)
			.addAll(new String[] { "CLEAR-ANNOTATION", "RESET-IMAGE", "ZOOM", "PAN", "WINDOW-LEVEL", "INVERT",
					"MAG-GLASS", "FLIP-HORIZONTAL", "Simple Angle Measurement Tool", "Linear Measurement Tool",
					"Ellipse Measurement Tool", "CLEAR-MEASUREMENT", "ARROW-ANNOTATION" });
	public static final ModalityItemSet<String> defaultsJ = ModalityItemSet.create(LogicalModality.POSITRON_EMISSION)
			.addAll(new String[] { "ARROW-ANNOTATION", "CLEAR-ANNOTATION", "RESET-IMAGE", "ZOOM", "PAN",
					"WINDOW-LEVEL", "STACK", "LAUNCH-EXTERNAL-VIEWER-ConvergentFusion", "REFERENCE_LINES",
					"AUTO-LINKED-STACKING", "LINKED-STACKING", "3D-CURSOR", "Linear Measurement Tool",
					"Ellipse Measurement Tool", "CLEAR-MEASUREMENT" });
	public static final ModalityItemSet<String> defaultsK = ModalityItemSet.create(LogicalModality.PANORAMIC_XRAY)
			.addAll(new String[] { "CLEAR-ANNOTATION", "RESET-IMAGE", "ZOOM", "PAN", "WINDOW-LEVEL", "INVERT",
					"MAG-GLASS", "FLIP-HORIZONTAL", "Simple Angle Measurement Tool", "Linear Measurement Tool",
					"CLEAR-MEASUREMENT", "ELLIPSE-ANNOTATION", "ARROW-ANNOTATION" });
	/**
	 * Same content and order as the angiography set, but built as its own instance.
	 */
	public static final ModalityItemSet<String> defaultsL = ModalityItemSet.create(LogicalModality.FLUOROSCOPY)
			.addAll(new String[] { "CLEAR-ANNOTATION", "RESET-IMAGE", "ZOOM", "PAN", "WINDOW-LEVEL", "INVERT",
					"MAG-GLASS", "FLIP-HORIZONTAL", "CINE", "Linear Measurement Tool", "CLEAR-MEASUREMENT",
					"ARROW-ANNOTATION" });
	public static final ModalityItemSet<String> defaultsM = ModalityItemSet.create(LogicalModality.ULTRASOUND)
			.addAll(new String[] { "RESET-IMAGE", "ZOOM", "PAN", "WINDOW-LEVEL", "STACK", "CINE",
					"Linear Measurement Tool", "CLEAR-MEASUREMENT", "ARROW-ANNOTATION", "CLEAR-ANNOTATION" });
	/**
	 * Declared before the angiography set even though its letter comes later; only the static
	 * block below depends on declaration order, and it needs every field assigned first.
	 */
	public static final ModalityItemSet<String> defaultsO = ModalityItemSet.create(LogicalModality.XRAY)
			.addAll(new String[] { "CLEAR-ANNOTATION", "RESET-IMAGE", "ZOOM", "PAN", "WINDOW-LEVEL", "INVERT",
					"MAG-GLASS", "FLIP-HORIZONTAL", "Cobb Angle Measurement Tool", "Simple Angle Measurement Tool",
					"Linear Measurement Tool", "CLEAR-MEASUREMENT", "ELLIPSE-ANNOTATION", "ARROW-ANNOTATION" });
	public static final ModalityItemSet<String> defaultsN = ModalityItemSet.create(LogicalModality.ANGIOGRAPHY)
			.addAll(new String[] { "CLEAR-ANNOTATION", "RESET-IMAGE", "ZOOM", "PAN", "WINDOW-LEVEL", "INVERT",
					"MAG-GLASS", "FLIP-HORIZONTAL", "CINE", "Linear Measurement Tool", "CLEAR-MEASUREMENT",
					"ARROW-ANNOTATION" });

    /**
     * Only lookups are made on this map, so the HashMap's iteration order plays no part.
     */
    private static final Map<LogicalModality, ModalityItemSet<String>> defaultsByModality = new HashMap<>();

	/**
	 * Create a map of default configurations for each modality type.
	 */
	static {
		// Static initializers run in textual order, so this block must stay after the field
		// declarations; placed earlier, it would store null sets. Each put uses the same modality
		// its set was created with, so a set's tag always matches its map key.
		defaultsByModality.put(LogicalModality.UNKNOWN, defaultsA);
		defaultsByModality.put(LogicalModality.BONE_DENSITOMETRY, defaultsB);
		defaultsByModality.put(LogicalModality.COMPUTED_TOMOGRAPHY, defaultsC);
		defaultsByModality.put(LogicalModality.ENDOSCOPY, defaultsD);
		defaultsByModality.put(LogicalModality.MAMMOGRAPHY, defaultsE);
		defaultsByModality.put(LogicalModality.MAGNETIC_RESONANCE, defaultsF);
		defaultsByModality.put(LogicalModality.NUCLEAR_MEDICINE, defaultsG);
		defaultsByModality.put(LogicalModality.OTHER, defaultsH);
		defaultsByModality.put(LogicalModality.POSITRON_EMISSION, defaultsJ);
		defaultsByModality.put(LogicalModality.PANORAMIC_XRAY, defaultsK);
		defaultsByModality.put(LogicalModality.FLUOROSCOPY, defaultsL);
		defaultsByModality.put(LogicalModality.ULTRASOUND, defaultsM);
		defaultsByModality.put(LogicalModality.ANGIOGRAPHY, defaultsN);
		defaultsByModality.put(LogicalModality.XRAY, defaultsO);
	}

	public static ModalityItemSet<String> getDefaults(LogicalModality modality) {
		// A modality without an entry, null included, only triggers a warning here; getOrDefault
		// then supplies the UNKNOWN set.
		if (!defaultsByModality.containsKey(modality)) {
			DebugUtilities.printWarning("There is no default radial menu configuration for modality "
					+ modality + ". Returning the default configuration.");
		}
		// Every call for a given modality returns the same shared instance;
		// PreferenceRadialMenuStore copies its items into a new list before passing them on.
		return defaultsByModality.getOrDefault(modality, defaultsA);
	}

	private RadialMenuDefaults() {
		// prevent instantiation
	}

}
