/*
 * Selects the DatasetTypeBuilder for a chronology modality. When a view attribute library
 * repository is supplied, the ALM3 builder is returned for every modality. Otherwise the builder
 * comes from a fixed modality table, and modalities missing from it, such as MAMMOGRAPHY, yield an
 * empty Optional. Callers in the capture code turn that empty result into an
 * IllegalStateException.
 */
package com.syrobex.viewer.layout.protocol.capture;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableMap;
import com.syrobex.viewer.layout.alm3.capture.Alm3DatasetTypeBuilder;
import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;
import com.syrobex.viewer.layout.protocol.datasettype.CtDatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.datasettype.MrDatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.datasettype.SimpleDatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundDatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetTypeBuilder;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

public class DatasetTypeBuilderFactory {
	public static Optional<DatasetTypeBuilder> createDatasetTypeBuilder(LogicalModality chronologyModality, Optional<ViewAttributeLibraryRepository> repository) {
		if (repository.isPresent()) {
			final ViewAttributeLibraryRepository viewAttributeLibraryRepository = repository.get();
			return Optional.of(new Alm3DatasetTypeBuilder(chronologyModality, viewAttributeLibraryRepository));
		}
		// The table stores suppliers, so each call receives a new builder instance.
		return SUPPORTED_MODALITIES.containsKey(chronologyModality) ? Optional.of(SUPPORTED_MODALITIES.get(chronologyModality).get()) : Optional.empty();
	}

	/**
	 * The table is read only when the methods run, so it is already initialized even though it is
	 * declared after the method.
	 */
	private static final Map<LogicalModality, Supplier<DatasetTypeBuilder>> SUPPORTED_MODALITIES = ImmutableMap.<LogicalModality, Supplier<DatasetTypeBuilder>> builder()
			.put(LogicalModality.COMPUTED_TOMOGRAPHY, () -> new CtDatasetTypeBuilder())
			.put(LogicalModality.ULTRASOUND, () -> new UltraSoundDatasetTypeBuilder())
			.put(LogicalModality.XRAY, () -> new XRayDatasetTypeBuilder())
			.put(LogicalModality.MAGNETIC_RESONANCE, () -> new MrDatasetTypeBuilder())
			.put(LogicalModality.ENDOSCOPY, () -> new SimpleDatasetTypeBuilder(LogicalModality.ENDOSCOPY))
			.put(LogicalModality.NUCLEAR_MEDICINE, () -> new SimpleDatasetTypeBuilder(LogicalModality.NUCLEAR_MEDICINE))
			.put(LogicalModality.OTHER, () -> new SimpleDatasetTypeBuilder(LogicalModality.OTHER))
			.put(LogicalModality.POSITRON_EMISSION, () -> new SimpleDatasetTypeBuilder(LogicalModality.POSITRON_EMISSION))
			.put(LogicalModality.FLUOROSCOPY, () -> new SimpleDatasetTypeBuilder(LogicalModality.FLUOROSCOPY))
			.put(LogicalModality.ANGIOGRAPHY, () -> new SimpleDatasetTypeBuilder(LogicalModality.ANGIOGRAPHY))
			.build();

	/**
	 * Returns a mutable copy, so callers can change the set without affecting the table; it lists
	 * only the modalities available without a repository.
	 */
	public static Set<LogicalModality> getSupportedModalities(){
		return new HashSet<>(SUPPORTED_MODALITIES.keySet());
	}
}
