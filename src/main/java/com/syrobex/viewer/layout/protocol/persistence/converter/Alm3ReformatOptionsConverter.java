/*
 * Translates reformat settings between the layout model's Alm3ReformatOptions and the viewer's
 * ReformatData, in both directions. Three immutable bimaps are built once when the class loads,
 * and each pairs enum constants with their counterparts. The model-to-viewer direction reads the
 * maps directly and the viewer-to-model direction uses their inverse views. Optional fields on the
 * model side become nullable fields on ReformatData and back, while the slabbing algorithm is
 * always converted without an Optional.
 */
package com.syrobex.viewer.layout.protocol.persistence.converter;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MprMode;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ReformatSlabbingAlgorithm;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewOrientation;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ReformatOptions;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ReformatData.MprMode;
import com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm;

import java.util.Optional;

public class Alm3ReformatOptionsConverter {

    /**
     * Each map pairs constants one to one; ImmutableBiMap fails when built if a key or value is
     * repeated, so a pair that reuses either side breaks class initialisation.
     */
    private static final BiMap<Alm3ReformatSlabbingAlgorithm, ReformatSlabbingAlgorithm> SLABBING_ALGORITHM_MAP =
            createSlabbingAlgorithmMap();
    private static final BiMap<Alm3ViewOrientation, ViewOrientation> VIEW_ORIENTATION_MAP = createViewOrientationMap();
    private static final BiMap<Alm3MprMode, MprMode> MPR_MODE_MAP = createMprModeMap();

    /**
     * An absent MPR mode, orientation or slice thickness becomes null in ReformatData; the
     * slabbing algorithm is always passed through its map.
     */
    public static ReformatData convertReformatOptions(Alm3ReformatOptions options) {
        MprMode mprMode = options.getMprMode().map(Alm3ReformatOptionsConverter::convertMprMode).orElse(null);
        ViewOrientation viewOrientation = options.getViewOrientation().map(Alm3ReformatOptionsConverter::convertViewOrientation).orElse(null);
        ReformatSlabbingAlgorithm slabbingAlgorithm = convertSlabbingAlgorithm(options.getSlabbingAlgorithm());
        Double sliceThickness = options.getSliceThickness().orElse(null);
        return new ReformatData(viewOrientation, slabbingAlgorithm, sliceThickness, mprMode);
    }

    public static Alm3ReformatOptions convertReformatOptions(ReformatData reformatData) {
        Optional<Alm3ViewOrientation> viewOrientation = Optional.ofNullable(reformatData.getViewOrientation())
                .map(Alm3ReformatOptionsConverter::convertViewOrientation);
        Alm3ReformatSlabbingAlgorithm slabbingAlgorithm = convertSlabbingAlgorithm(reformatData.getSlabbingAlgorithm());
        Optional<Double> sliceThickness = Optional.ofNullable(reformatData.getSliceThickness());
        Optional<Alm3MprMode> mprMode = Optional.ofNullable(reformatData.getMprMode()).map(Alm3ReformatOptionsConverter::convertMprMode);
        return new Alm3ReformatOptions(viewOrientation, slabbingAlgorithm, sliceThickness, mprMode);
    }

    /**
     * Returns null for any model mode missing from MPR_MODE_MAP, unlike orientation and slabbing,
     * which fall back to UNSUPPORTED.
     */
    private static MprMode convertMprMode(Alm3MprMode alm3MprMode) {
        return MPR_MODE_MAP.get(alm3MprMode);
    }

    private static Alm3MprMode convertMprMode(MprMode mprMode) {
        // Viewer modes missing from the map are resolved by name through Alm3MprMode.fromName;
        // Java evaluates that argument first, so the lookup runs on every call, even for mapped
        // modes.
        return MPR_MODE_MAP.inverse().getOrDefault(mprMode, Alm3MprMode.fromName(mprMode.name()));
    }

    private static ViewOrientation convertViewOrientation(Alm3ViewOrientation viewOrientation) {
        // Example: AXIAL maps to ViewOrientation.AXIAL, while a model orientation with no pair in
        // the map yields ViewOrientation.UNSUPPORTED.
        return VIEW_ORIENTATION_MAP.getOrDefault(viewOrientation, ViewOrientation.UNSUPPORTED);
    }

    private static Alm3ViewOrientation convertViewOrientation(ViewOrientation viewOrientation) {
        // The name-based fallback covers viewer orientations outside the three mapped pairs,
        // UNSUPPORTED among them; what comes back for such a name is decided by
        // Alm3ViewOrientation.fromName.
        return VIEW_ORIENTATION_MAP.inverse().getOrDefault(viewOrientation, Alm3ViewOrientation.fromName(viewOrientation.name()));
    }

    private static ReformatSlabbingAlgorithm convertSlabbingAlgorithm(Alm3ReformatSlabbingAlgorithm slabbingAlgorithm) {
        // Model algorithms with no pair become ReformatSlabbingAlgorithm.UNSUPPORTED.
        return SLABBING_ALGORITHM_MAP.getOrDefault(slabbingAlgorithm, ReformatSlabbingAlgorithm.UNSUPPORTED);
    }

    private static Alm3ReformatSlabbingAlgorithm convertSlabbingAlgorithm(ReformatSlabbingAlgorithm slabbingAlgorithm) {
        // AVERAGE, MINIP and MIP come from the inverse map; any other constant is looked up by its
        // enum name, and that lookup is evaluated before the map is consulted.
        return SLABBING_ALGORITHM_MAP.inverse().getOrDefault(slabbingAlgorithm,
                Alm3ReformatSlabbingAlgorithm.fromName(slabbingAlgorithm.name()));
    }

    private static BiMap<Alm3MprMode, MprMode> createMprModeMap() {
        return new ImmutableBiMap.Builder<Alm3MprMode, MprMode>()
                .put(Alm3MprMode.TWO_BY_TWO, MprMode.TWO_BY_TWO)
                .put(Alm3MprMode.THREE_PLUS_ONE, MprMode.THREE_PLUS_ONE)
                .build();
    }

    private static BiMap<Alm3ReformatSlabbingAlgorithm, ReformatSlabbingAlgorithm> createSlabbingAlgorithmMap() {
        return new ImmutableBiMap.Builder<Alm3ReformatSlabbingAlgorithm, ReformatSlabbingAlgorithm>()
                .put(Alm3ReformatSlabbingAlgorithm.AVERAGE, ReformatSlabbingAlgorithm.AVERAGE)
                .put(Alm3ReformatSlabbingAlgorithm.MINIP, ReformatSlabbingAlgorithm.MINIP)
                .put(Alm3ReformatSlabbingAlgorithm.MIP, ReformatSlabbingAlgorithm.MIP)
                .build();
    }

    private static BiMap<Alm3ViewOrientation, ViewOrientation> createViewOrientationMap() {
        return new ImmutableBiMap.Builder<Alm3ViewOrientation, ViewOrientation>()
                .put(Alm3ViewOrientation.AXIAL, ViewOrientation.AXIAL)
                .put(Alm3ViewOrientation.CORONAL, ViewOrientation.CORONAL)
                .put(Alm3ViewOrientation.SAGITTAL, ViewOrientation.SAGITTAL)
                .build();
    }
}
