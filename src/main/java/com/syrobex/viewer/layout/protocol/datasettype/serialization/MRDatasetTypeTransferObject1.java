/*
 * Converts an MRDatasetType to a stored form of names and back. The constructor keeps a new Match
 * and turns the orientation, the contrast presence and each view modifier into names. readResolve
 * resolves them again through the enum lookups and modifiersFromNames, then builds a new
 * MRDatasetType. It returns UnsupportedDatasetType.INSTANCE when the UnsupportedObjectUtils checks
 * flag the orientation, the presence or the modifier result, so one unknown modifier discards the
 * whole type.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.serialization.protocol.UnsupportedObjectUtils;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.MRDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.MRViewModifier;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MRDatasetTypeTransferObject1 {

    private String mViewOrientation;
    private String mContrastPresence;
    private Collection<String> mModifiers;
    private Match mMatch;

    @SuppressWarnings("unused")
    public MRDatasetTypeTransferObject1() {
        // For deserialization
    }

    public MRDatasetTypeTransferObject1(MRDatasetType source) {
        this.mMatch = new Match(source.getDicomMatch());
        ViewOrientation orientation = source.getViewOrientation();
        // A null orientation or presence is stored as a null name and comes back as null without a
        // lookup.
        this.mViewOrientation = orientation == null ? null : orientation.getOrientationName();
        ContrastPresence presence = source.getContrastPresence();
        this.mContrastPresence = presence == null ? null : presence.name();
        this.mModifiers = modifierNames(source.getModifiers());
    }

    public DatasetType readResolve() {
        ViewOrientation orientation = this.mViewOrientation == null ? null : ViewOrientation.getEnum(this.mViewOrientation);
        ContrastPresence presence = this.mContrastPresence == null ? null : ContrastPresence.lookup(this.mContrastPresence);
        Collection<MRViewModifier> modifiers = modifiersFromNames(this.mModifiers);
        if (UnsupportedObjectUtils.isSpecifiedButMissing(this.mViewOrientation, orientation)
                || UnsupportedObjectUtils.isSpecifiedButMissing(this.mContrastPresence, presence)
                || UnsupportedObjectUtils.isMissing(modifiers)) {
            return UnsupportedDatasetType.INSTANCE;
        }

        return new MRDatasetType(
            this.mMatch,
            orientation,
            presence,
            modifiers);
    }

    /**
     * Keeps the source's iteration order in a new list of names. The source collection must not be
     * null, because the for-each loop would throw on it.
     */
    private static Collection<String> modifierNames(Collection<MRViewModifier> source) {
        List<String> modifiers = new ArrayList<>();
        for (MRViewModifier modifier : source) {
            modifiers.add(modifier.name());
        }
        return modifiers;
    }

    /**
     * A null name collection yields an empty list, so a stored type without modifiers resolves to
     * no modifiers. The first name that lookup returns null for stops the loop and returns null,
     * and readResolve hands that null to isMissing. For names X and Y where Y is unknown, X is
     * dropped and the whole result is null.
     */
    private static Collection<MRViewModifier> modifiersFromNames(Collection<String> source) {
        List<MRViewModifier> result = new ArrayList<>();
        if (source == null) {
            return result;
        }

        for (String name : source) {
            MRViewModifier modifier = MRViewModifier.lookup(name);
            if (modifier == null) {
                return null;
            }
            result.add(modifier);
        }
        return result;
    }

}
