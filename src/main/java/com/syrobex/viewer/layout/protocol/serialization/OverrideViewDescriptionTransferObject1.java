/*
 * Serializes an OverrideViewDescription, which wraps an original view, as that view plus the
 * overriding fields, with the display options flattened into primitives and names. readResolve
 * checks, in order, the orientation, the wrapped view, the reformat data and the display options,
 * and returns the UnsupportedViewDescription instance on the first failure; otherwise it calls
 * OverrideViewDescription.override with the rebuilt values. The reformat data is split across two
 * fields depending on whether display options are enabled, and readResolve must read from the same
 * field that the constructor wrote.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import Viewer.Imaging.Dataset.StackSorter;
import Viewer.Layout.Grid;
import Viewer.Util.Log;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.google.common.base.Optional;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.UnsupportedViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDisplayOptions;
import com.syrobex.viewer.layout.protocol.ViewDisplayOptions.ViewDisplayOptionsBuilder;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

public class OverrideViewDescriptionTransferObject1 {
    /**
     * Held as Object and cast to ViewDescription in readResolve, so anything else stored here
     * throws ClassCastException there.
     */
    private Object mView;
    private PatientViewOrientation mPatientOrientation;
    private ReformatData mReformatData;
    private String mChronologyTag;
    private Grid mImageGridSize;
    private boolean mIsRequired;
    private ViewWindowLevel mViewWindowLevel;

    private boolean mEnableDisplayOptions = false;
    private boolean mFlipHorizontal = false;
    private boolean mFlipVertical = false;
    /**
     * Defaults come from DEFAULT_VIEW_DISPLAY_OPTIONS, so an object built by the no-argument
     * constructor carries the default rotation, zoom, colour map, cursor location and sort mode
     * unless these fields are set afterwards.
     */
    private double mRotationAngle = ViewDisplayOptions.DEFAULT_VIEW_DISPLAY_OPTIONS.getRotationAngle();
    private double mRelativeZoomFactor = ViewDisplayOptions.DEFAULT_VIEW_DISPLAY_OPTIONS.getRelativeZoomFactor();
    /**
     * Enumerated settings are kept by name and turned back into values with getInstance or forName
     * in createViewDisplayOptions.
     */
    private String mColormapModeName = ViewDisplayOptions.DEFAULT_VIEW_DISPLAY_OPTIONS.getColorMapMode().getName();
    private String mInitialCursorLocationName = ViewDisplayOptions.DEFAULT_VIEW_DISPLAY_OPTIONS
        .getInitialCursorLocation()
        .getName();
    private String mImageSortModeName = ViewDisplayOptions.DEFAULT_VIEW_DISPLAY_OPTIONS.getImageSortMode().getName();
    private boolean mReverseImageSort = false;

    // Flags for the display option traits; always true in this version.
    private final boolean mEnableFlip = true;
    private final boolean mEnableRotate = true;
    private final boolean mEnableZoom = true;
    private final boolean mEnableColourMapMode = true;
    private final boolean mEnableInitialCursorLocation = true;
    private final boolean mEnableImageSort = true;

    // Reformat data used when display options are enabled; null otherwise.
    private ReformatData mEffectiveReformatData = null;

    public OverrideViewDescriptionTransferObject1() {
        // nothing to do
    }

    public OverrideViewDescriptionTransferObject1(OverrideViewDescription description) {
        mEnableDisplayOptions = description.isUsingDisplayOptions();
        mView = description.getOriginalView();
        mChronologyTag = description.getChronologyTag().getValue();
        mImageGridSize = description.getImageGrid();
        mIsRequired = description.isRequired();
        mPatientOrientation = description.getPatientOrientation();
        mViewWindowLevel = description.getViewWindowLevel();

        // When display options are used, the reformat data goes into mEffectiveReformatData
        // and mReformatData is marked unsupported.
        if (mEnableDisplayOptions) {
            // Example: with display options on and reformat data R, mReformatData holds
            // UNSUPPORTED_REFORMAT_DATA and mEffectiveReformatData holds R; readResolve then picks
            // R because mEnableDisplayOptions is true.
            mReformatData = ReformatData.UNSUPPORTED_REFORMAT_DATA;
            mEffectiveReformatData = description.getReformatData();
        } else {
            mReformatData = description.getReformatData();
            mEffectiveReformatData = null;
        }

        ViewDisplayOptions displayOptions = description.getViewDisplayOptions();
        mFlipHorizontal = displayOptions.isFlipHorizontal();
        mFlipVertical = displayOptions.isFlipVertical();
        mRotationAngle = displayOptions.getRotationAngle();
        mRelativeZoomFactor = displayOptions.getRelativeZoomFactor();
        mColormapModeName = displayOptions.getColorMapMode().getName();
        mInitialCursorLocationName = displayOptions.getInitialCursorLocation().getName();
        mImageSortModeName = displayOptions.getImageSortMode().getName();
        mReverseImageSort = displayOptions.isReverseImageSort();
    }

    public ViewDescription readResolve() {
        // Checked before the wrapped view is touched, so an unsupported orientation returns early
        // without casting mView.
        if (mPatientOrientation == PatientViewOrientation.UNSUPPORTED_PATIENT_VIEW_ORIENTATION) {
            return UnsupportedViewDescription.INSTANCE;
        }

        if (!((ViewDescription) mView).isSupported()) {
            return UnsupportedViewDescription.INSTANCE;
        }

        // Selects the field that the constructor filled; if display options are enabled but
        // mEffectiveReformatData was never set, this is null, which passes the sentinel check and
        // reaches override as null.
        ReformatData reformatData = mEnableDisplayOptions ? mEffectiveReformatData : mReformatData;
        if (reformatData == ReformatData.UNSUPPORTED_REFORMAT_DATA) {
            return UnsupportedViewDescription.INSTANCE;
        }

        // Any unknown colour map, cursor location or sort mode name makes the whole view
        // unsupported rather than falling back to a default.
        Optional<ViewDisplayOptions> optionalDisplayOptions = createViewDisplayOptions();
        if (!optionalDisplayOptions.isPresent()) {
            return UnsupportedViewDescription.INSTANCE;
        }

        ChronologyTag chronologyTag;
        // A missing tag stays null instead of being looked up, so override receives null.
        if (mChronologyTag == null) {
            chronologyTag = null;
        } else {
            chronologyTag = ChronologyTags.getTag(mChronologyTag);
        }
        return OverrideViewDescription.override(
            (ViewDescription) mView,
            chronologyTag,
            mIsRequired,
            mImageGridSize,
            mPatientOrientation,
            mViewWindowLevel,
            reformatData,
            mEnableDisplayOptions,
            optionalDisplayOptions.get());
    }

    /**
     * Rebuilds ViewDisplayOptions from the stored values; it logs a warning and returns absent
     * when any lookup or the builder throws IllegalArgumentException, and readResolve treats that
     * as unsupported.
     */
    private Optional<ViewDisplayOptions> createViewDisplayOptions() {
        ColourMapMode colourMapMode;
        InitialCursorLocation initialCursorLocation;
        StackSorter imageSortMode;
        try {
            colourMapMode = ColourMapMode.getInstance(mColormapModeName);
            initialCursorLocation = InitialCursorLocation.getInstance(mInitialCursorLocationName);
            imageSortMode = StackSorter.forName(mImageSortModeName);

            return Optional.of(
                new ViewDisplayOptionsBuilder()
                    .setFlipHorizontal(mFlipHorizontal)
                    .setFlipVertical(mFlipVertical)
                    .setRotationAngle(mRotationAngle)
                    .setRelativeZoomFactor(mRelativeZoomFactor)
                    .setColourMapMode(colourMapMode)
                    .setInitialCursorLocation(initialCursorLocation)
                    .setImageSortMode(imageSortMode)
                    .setReverseImageSort(mReverseImageSort)
                    .build());
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.warning("Unsupported ViewDisplayOption argument while reading OverrideViewDescription.");
            return Optional.absent();
        }
    }
}
