/*
 * Immutable record of one viewport's grid position, study, series and image uids, frame number,
 * layout grid and presentation-state bytes, read from and written to JSON by Jackson. The
 * constructor is the Jackson creator and the annotated getters write the same keys, so a written
 * object reads back through the same validation. The grid and byte array are copied on the way in
 * and out, so callers cannot change a stored instance.
 */
package com.syrobex.viewer.studytagging.model;

import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class ViewportInfo {

    private static final String ABSOLUTE_GRID_INDEX = "absoluteGridIndex";
    private static final String LAYOUT_GRID = "layoutGrid";
    private static final String STUDY_UID = "studyUid";
    private static final String SERIES_UID = "seriesUid";
    private static final String IMAGE_UID = "imageUid";
    private static final String FRAME_NUMBER = "frameNumber";
    private static final String PRESENTATION_STATE_DATA = "presentationStateData";

    private final int mAbsoluteGridIndex;
    private final Grid mLayoutGrid;
    private final String mStudyInstanceUid;
    private final String mSeriesInstanceUid;
    private final String mImageInstanceUid;
    private final int mFrameNumber;
    private final byte[] mPresentationStateData;

    @JsonCreator
    public ViewportInfo(@JsonProperty(ABSOLUTE_GRID_INDEX) final int absoluteGridIndex,
        @JsonProperty(STUDY_UID) final String studyInstanceUid,
        @JsonProperty(SERIES_UID) final String seriesInstanceUid,
        @JsonProperty(IMAGE_UID) final String imageInstanceUid,
        @JsonProperty(FRAME_NUMBER) final int frameNumber,
        @JsonProperty(LAYOUT_GRID) final Grid layoutGrid,
        @JsonProperty(PRESENTATION_STATE_DATA) final byte[] presentationStateData) {
        // Invalid input throws IllegalArgumentException or NullPointerException, so a constructed
        // instance never holds a negative index or a null field.
        Preconditions.checkArgument(absoluteGridIndex >= 0);
        Preconditions.checkArgument(frameNumber >= 0);
        Objects.requireNonNull(layoutGrid);
        Objects.requireNonNull(presentationStateData);

        mStudyInstanceUid = Objects.requireNonNull(studyInstanceUid);
        mSeriesInstanceUid = Objects.requireNonNull(seriesInstanceUid);
        mImageInstanceUid = Objects.requireNonNull(imageInstanceUid);
        mFrameNumber = frameNumber;
        // Copying the grid and the array keeps later changes to the caller's objects out of this
        // instance.
        mLayoutGrid = layoutGrid.copy();
        mAbsoluteGridIndex = absoluteGridIndex;
        mPresentationStateData = Arrays.copyOf(presentationStateData, presentationStateData.length);
    }

    @JsonProperty(STUDY_UID)
    public String getStudyUid() {
        return mStudyInstanceUid;
    }

    @JsonProperty(FRAME_NUMBER)
    public int getFrameNumber() {
        return mFrameNumber;
    }

    @JsonProperty(ABSOLUTE_GRID_INDEX)
    public int getAbsoluteGridIndex() {
        return mAbsoluteGridIndex;
    }

    @JsonProperty(SERIES_UID)
    public String getSeriesUid() {
        return mSeriesInstanceUid;
    }

    @JsonProperty(IMAGE_UID)
    public String getImageUid() {
        return mImageInstanceUid;
    }

    @JsonProperty(LAYOUT_GRID)
    public Grid getLayoutGrid() {
        // Returns a fresh copy on every call; changing it does not affect this instance.
        return mLayoutGrid.copy();
    }

    @JsonProperty(PRESENTATION_STATE_DATA)
    public byte[] getPresentationStateData() {
        return Arrays.copyOf(mPresentationStateData, mPresentationStateData.length);
    }

    @Override
    public String toString() {
        // Prints the byte count rather than the presentation-state bytes themselves.
        return ViewportInfo.class.getSimpleName() + " ["
            + ABSOLUTE_GRID_INDEX + "=" + getAbsoluteGridIndex()
            + ", " + STUDY_UID + "=" + getStudyUid()
            + ", " + SERIES_UID + "=" + getSeriesUid()
            + ", " + IMAGE_UID + "=" + getImageUid()
            + ", " + FRAME_NUMBER + "=" + getFrameNumber()
            + ", " + LAYOUT_GRID + "=" + mLayoutGrid
            + ", " + PRESENTATION_STATE_DATA + "=" + mPresentationStateData.length + " bytes]";
    }
}
