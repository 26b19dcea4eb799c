/*
 * Converts view display options in both directions, between the protocol's ViewDisplayOptions and
 * Alm3DisplayOptions. Colour map mode, initial cursor location and stack sorter are translated
 * through three immutable bidirectional tables, and the flip, rotation, zoom and reverse-sort
 * values are copied unchanged. In the protocol-to-Alm3 direction each enum value is looked up in
 * the inverted table, with a fallback by name. In the Alm3-to-protocol direction only the table is
 * used. That direction is all or nothing: an absent or unmapped value in any of the three enum
 * fields drops the whole result.
 */
package com.syrobex.viewer.layout.protocol.persistence.converter;

import Viewer.Imaging.Dataset.StackSorter;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableBiMap.Builder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ColorMapMode;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ImageStackSorter;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3InitialCursorLocation;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DisplayOptions;
import com.syrobex.viewer.layout.protocol.ViewDisplayOptions;
import com.syrobex.viewer.layout.protocol.ViewDisplayOptions.ViewDisplayOptionsBuilder;

import java.util.Optional;

public class Alm3DisplayOptionsConverter {

	/**
	 * The static tables are filled in declaration order at class load; none of the create methods
	 * reads another table, so that order has no effect.
	 */
	private static final BiMap<Alm3ColorMapMode, ColourMapMode> COLOR_MAP_MODE_MAP = createColorMapModeMap();
	private static final BiMap<Alm3InitialCursorLocation, InitialCursorLocation> INITIAL_CURSOR_LOCATION_MAP = createInitialCursorLocationMap();
	private static final BiMap<Alm3ImageStackSorter, StackSorter> IMAGE_STACK_SORTER_MAP = createImageStackSorterMap();

	private Alm3DisplayOptionsConverter() {
	}
	
	public static Alm3DisplayOptions convertDisplayOptions(ViewDisplayOptions displayOptions) {
		// A null protocol value becomes Optional.empty() before any conversion, so the private
		// converters never receive null from here.
		Optional<Alm3ColorMapMode> colorMapMode = Optional.ofNullable(displayOptions.getColorMapMode()).map(Alm3DisplayOptionsConverter::convertColorMapMode);
		Optional<Alm3InitialCursorLocation> initialCursorLocation = Optional.ofNullable(displayOptions.getInitialCursorLocation()).map(Alm3DisplayOptionsConverter::convertInitialCursorLocation);
		Optional<Alm3ImageStackSorter> imageStackSorter = Optional.ofNullable(displayOptions.getImageSortMode()).map(Alm3DisplayOptionsConverter::convertImageStackSorter);
		// The boolean, angle and zoom values pass through unchanged, alongside the three possibly
		// empty Optionals.
		return new Alm3DisplayOptions(displayOptions.isFlipHorizontal(), displayOptions.isFlipVertical(), displayOptions.getRotationAngle(),
				displayOptions.getRelativeZoomFactor(), colorMapMode, initialCursorLocation, imageStackSorter, displayOptions.isReverseImageSort());
	}
	
	/**
	 * The checks run in the order colour map, sorter, cursor, and the first failure returns. For
	 * example, if the colour mode is unmapped, one warning is printed and the sorter and cursor
	 * are never examined.
	 */
	public static Optional<ViewDisplayOptions> convertDisplayOptions(Alm3DisplayOptions displayOptions) {
		Optional<ColourMapMode> colorMapMode = convertColorMapMode(displayOptions.getColorMapMode());
		if (!colorMapMode.isPresent()) {
			// This message also appears when the colour mode is simply absent, because an empty
			// Optional and an unmapped value both produce an empty result.
			DebugUtilities.printWarning("Unsupported color map mode: " + displayOptions.getColorMapMode()
					+ " the display options from this protocol will not be applied.");
			return Optional.empty();
		}

		Optional<StackSorter> imageSorter = convertImageStackSorter(displayOptions.getImageStackSorter());
		if (!imageSorter.isPresent()) {
			DebugUtilities.printWarning("Unsupported image stack sorting: " + displayOptions.getImageStackSorter()
					+ " the display options from this protocol will not be applied.");
			return Optional.empty();
		}

		Optional<InitialCursorLocation> initialCursorLocation = convertInitialCursorLocation(displayOptions.getInitialCursorLocation());
		if (!initialCursorLocation.isPresent()) {
			DebugUtilities.printWarning("Unsupported initial cursor location: " + displayOptions.getInitialCursorLocation()
					+ " the display options from this protocol will not be applied.");
			return Optional.empty();
		}

		// Every get() here is reached only after its presence check above has passed.
		return Optional.of(new ViewDisplayOptionsBuilder()
				.setColourMapMode(colorMapMode.get())
				.setFlipHorizontal(displayOptions.isFlipHorizontal())
				.setFlipVertical(displayOptions.isFlipVertical())
				.setImageSortMode(imageSorter.get())
				.setInitialCursorLocation(initialCursorLocation.get())
				.setRelativeZoomFactor(displayOptions.getRelativeZoomFactor())
				.setReverseImageSort(displayOptions.isReverseImageSort())
				.setRotationAngle(displayOptions.getRotationAngle())
				.build());
	}

	private static Alm3ColorMapMode convertColorMapMode(ColourMapMode colorMapMode) {
		// getOrDefault evaluates fromName(getName()) eagerly, even for modes that are in the
		// table; only values outside the table actually use that result.
		return COLOR_MAP_MODE_MAP.inverse().getOrDefault(colorMapMode, Alm3ColorMapMode.fromName(colorMapMode.getName()));
	}

	private static Optional<ColourMapMode> convertColorMapMode(Optional<Alm3ColorMapMode> colorMapMode) {
		if (!colorMapMode.isPresent()) {
			return Optional.empty();
		}

		// ofNullable turns a mode with no table entry into Optional.empty() rather than null,
		// which is what triggers the caller's warning.
		return Optional.ofNullable(COLOR_MAP_MODE_MAP.get(colorMapMode.get()));
	}

	private static Alm3InitialCursorLocation convertInitialCursorLocation(InitialCursorLocation initialCursorLocation) {
		// Same pattern as for colour modes: a table hit wins, and otherwise the location is
		// resolved by name.
		return INITIAL_CURSOR_LOCATION_MAP.inverse().getOrDefault(initialCursorLocation, Alm3InitialCursorLocation.fromName(initialCursorLocation.getName()));
	}

	private static Optional<InitialCursorLocation> convertInitialCursorLocation(Optional<Alm3InitialCursorLocation> initialCursorLocation) {
		if (!initialCursorLocation.isPresent()) {
			return Optional.empty();
		}

		// A location with no table entry yields empty, so the whole options object is dropped.
		return Optional.ofNullable(INITIAL_CURSOR_LOCATION_MAP.get(initialCursorLocation.get()));
	}

	private static Alm3ImageStackSorter convertImageStackSorter(StackSorter imageStackSorter) {
		// The name-based fallback covers sorters outside the four pairs below, but only in this
		// direction.
		return IMAGE_STACK_SORTER_MAP.inverse().getOrDefault(imageStackSorter, Alm3ImageStackSorter.fromName(imageStackSorter.getName()));
	}

	private static Optional<StackSorter> convertImageStackSorter(Optional<Alm3ImageStackSorter> imageStackSorter) {
		if (!imageStackSorter.isPresent()) {
			return Optional.empty();
		}

		// There is no name fallback here, so an Alm3 sorter obtained through fromName but missing
		// from the table yields empty.
		return Optional.ofNullable(IMAGE_STACK_SORTER_MAP.get(imageStackSorter.get()));
	}

	/**
	 * DEFAULT_SORTER is paired with IMAGE_POSITION, so a default sort round-trips as image
	 * position.
	 */
	private static BiMap<Alm3ImageStackSorter, StackSorter> createImageStackSorterMap() {
		Builder<Alm3ImageStackSorter, StackSorter> builder = ImmutableBiMap.<Alm3ImageStackSorter, StackSorter>builder()
				.put(Alm3ImageStackSorter.IMAGE_POSITION, StackSorter.DEFAULT_SORTER)
				.put(Alm3ImageStackSorter.IMAGE_TIME, StackSorter.TIME_SORTER)
				.put(Alm3ImageStackSorter.NATURAL_ORDER, StackSorter.NATURAL_ORDER)
				.put(Alm3ImageStackSorter.TEMPORAL_POSITION, StackSorter.TEMPORAL_POSITION_SORTER);
		return builder.build();
	}

	private static BiMap<Alm3InitialCursorLocation, InitialCursorLocation> createInitialCursorLocationMap() {
		Builder<Alm3InitialCursorLocation, InitialCursorLocation> builder = ImmutableBiMap.<Alm3InitialCursorLocation, InitialCursorLocation>builder()
				.put(Alm3InitialCursorLocation.BEGINNING, InitialCursorLocation.BEGINNING)
				.put(Alm3InitialCursorLocation.END, InitialCursorLocation.END)
				.put(Alm3InitialCursorLocation.MIDDLE, InitialCursorLocation.MIDDLE);
		return builder.build();
	}

	private static BiMap<Alm3ColorMapMode, ColourMapMode> createColorMapModeMap() {
		Builder<Alm3ColorMapMode, ColourMapMode> builder = ImmutableBiMap.<Alm3ColorMapMode, ColourMapMode>builder()
				.put(Alm3ColorMapMode.DICOM, ColourMapMode.DICOM)
				.put(Alm3ColorMapMode.INVERSE_DICOM, ColourMapMode.INVERSE_DICOM)
				.put(Alm3ColorMapMode.MONOCHROME1, ColourMapMode.MONOCHROME1)
				.put(Alm3ColorMapMode.MONOCHROME2, ColourMapMode.MONOCHROME2);
		return builder.build();
	}
}
