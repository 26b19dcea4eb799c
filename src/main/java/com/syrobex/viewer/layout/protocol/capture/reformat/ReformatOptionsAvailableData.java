/*
 * Carries the three lists of labels a client may choose from for reformat options: planes, MPR
 * modes and slabbing algorithms. Jackson builds it through the annotated constructor and writes it
 * back out through the getters, both keyed by the same three JSON property names, so a value
 * survives a round trip unchanged.
 */
package com.syrobex.viewer.layout.protocol.capture.reformat;

import com.google.common.collect.ImmutableList;
import com.syrobex.jxbrowser.EventBusDataModel;

import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Model object representing available data for MPR options.
 *
 */
public class ReformatOptionsAvailableData implements EventBusDataModel {

	/**
	 * Each key is shared by a constructor parameter and its getter; renaming one side alone would
	 * break reading or writing that list.
	 */
	private static final String AVAILABLE_PLANES = "availablePlanes";
	private static final String AVAILABLE_MPR_MODES = "availableMprModes";
	private static final String AVAILABLE_SLABBING_ALGORITHMS = "availableSlabbingAlgorithms";

	private final List<String> mAvailablePlanes;
	private final List<String> mAvailableMprModes;
	private final List<String> mAvailableSlabbingAlgorithms;

	@JsonCreator
	public ReformatOptionsAvailableData(
		@JsonProperty(AVAILABLE_PLANES) final List<String> availablePlanes,
		@JsonProperty(AVAILABLE_MPR_MODES) final List<String> availableMprModes,
		@JsonProperty(AVAILABLE_SLABBING_ALGORITHMS) final List<String> availableSlabbingAlgorithms) {
		// ImmutableList.copyOf throws NullPointerException on a null list or a null element, so
		// input missing a key fails here rather than later.
		mAvailablePlanes = ImmutableList.copyOf(availablePlanes);
		mAvailableMprModes = ImmutableList.copyOf(availableMprModes);
		mAvailableSlabbingAlgorithms = ImmutableList.copyOf(availableSlabbingAlgorithms);
	}

	@JsonProperty(AVAILABLE_PLANES)
	public List<String> getAvailablePlanes() {
		return mAvailablePlanes;
	}

	@JsonProperty(AVAILABLE_MPR_MODES)
	public List<String> getAvailableMprModes() {
		return mAvailableMprModes;
	}

	@JsonProperty(AVAILABLE_SLABBING_ALGORITHMS)
	public List<String> getAvailableSlabbingAlgorithms() {
		return mAvailableSlabbingAlgorithms;
	}

	@Override
	public String toString() {
		return "ReformatOptionsAvailableData ["
			+ "mAvailablePlanes=" + mAvailablePlanes
			+ ", mAvailableMprModes=" + mAvailableMprModes
			+ ", mAvailableSlabbingAlgorithms=" + mAvailableSlabbingAlgorithms
			+ "]";
	}
}
