/*
 * Describes one view slot of a layout protocol. It records which dataset type fills the slot, the
 * chronology tag and modality it refers to, whether it is required and its grid, plus optional
 * orientation, window level and reformat settings. The factory methods give each instance a fresh
 * random UUID, and the copy factory repeats another description's settings under a new id. The
 * display label is built once in the constructor from the dataset type, the reformat data, the
 * window level and the dataset type's DICOM match. Matching a series is decided by the dataset
 * type, with an extra reformat-feasibility check when reformat data is present. Equality comes in
 * two forms, with and without the UUID.
 */
package com.syrobex.viewer.layout.protocol;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ReformatDataset;
import MelvaVo.ControlFileReader;
import MelvaVo.SeriesImageList;

import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.Layout.Grid;
import Viewer.Layout.alm3.Alm3DatasetType;
import Viewer.Util.LogicalModality;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.datasettype.AnyDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.KeyImagesDatasetType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ReformatPanelBuilder.ReformatViewOrientation;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class DefaultViewDescription implements ViewDescription {

    /**
     * Goes between the thickness value and "mm", so a wrapping label never splits the number from
     * its unit.
     */
    private static final String NON_BREAKING_SPACE = "\u00a0";

    private final UUID mUniqueId;
    private final boolean mReadOnly;
    private final DatasetType mDatasetType;

    private final ChronologyTag mChronologyTag;
    private final LogicalModality mChronologyModality;
    private final boolean mIsRequired;
    private final Grid mGrid;
    private final PatientViewOrientation mPatientOrientation;
    private final ViewWindowLevel mViewWindowLevel;
    private final ReformatData mReformatData;
    /**
     * Computed once in the constructor and never recomputed.
     */
    private final String mLabel;

    public DefaultViewDescription(UUID uniqueId, boolean readOnly, DatasetType datasetType, ChronologyTag chronologyTag, LogicalModality chronologyModality,
            boolean isRequired, Grid grid, PatientViewOrientation patientOrientation,
            ViewWindowLevel viewWindowLevel, ReformatData reformatData) {
        // Only the modality is null-checked. A null grid throws at its copy call, and a null
        // dataset type throws inside makeLabel; the other fields may be null.
        mUniqueId = uniqueId;
        mReadOnly = readOnly;
        mDatasetType = datasetType;

        mChronologyTag = chronologyTag;
        mChronologyModality = Preconditions.checkNotNull(chronologyModality);
        mIsRequired = isRequired;
        // The stored grid is the copy() result, and getImageGrid returns another copy() result, so
        // callers never receive the stored field itself.
        mGrid = grid.copy();
        mPatientOrientation = patientOrientation;
        mViewWindowLevel = viewWindowLevel;
        mReformatData = reformatData;

        // Must stay last: makeLabel reads back through this object's getters, so every field it
        // uses has to be assigned first.
        mLabel = makeLabel( this );
    }

    public static ViewDescription create(DatasetType datasetType, ChronologyTag chronologyTag, LogicalModality chronologyModality, boolean isRequired, Grid grid) {
        // Each factory gets a new random UUID and is never read-only; any optional setting not
        // passed in stays null.
        return new DefaultViewDescription( UUID.randomUUID(), false, datasetType, chronologyTag, chronologyModality, isRequired, grid, null, null, null );
    }

    public static ViewDescription create(DatasetType datasetType, ChronologyTag chronologyTag, LogicalModality chronologyModality, boolean isRequired, Grid grid,
            PatientViewOrientation patientOrientation) {
        return new DefaultViewDescription( UUID.randomUUID(), false, datasetType, chronologyTag, chronologyModality, isRequired, grid, patientOrientation, null, null );
    }

    public static ViewDescription create(DatasetType datasetType, ChronologyTag chronologyTag, LogicalModality chronologyModality, boolean isRequired, Grid grid,
            ViewWindowLevel viewWindowLevel, ReformatData reformatData) {
        return new DefaultViewDescription( UUID.randomUUID(), false, datasetType, chronologyTag, chronologyModality, isRequired, grid, null, viewWindowLevel, reformatData );
    }

    public static ViewDescription create(ViewDescription viewDescription) {
        return create( viewDescription, false );
    }

    /**
     * Takes every setting of the source but a new UUID, so plain equals never matches the source.
     * equalsIgnoreUuid can match it, but only if isReadOnly equals the source's flag.
     */
    public static ViewDescription create(ViewDescription viewDescription, boolean isReadOnly) {
        return new DefaultViewDescription( UUID.randomUUID(), isReadOnly, viewDescription.getDatasetType(), viewDescription.getChronologyTag(),
                viewDescription.getChronologyModality(), viewDescription.isRequired(),
                viewDescription.getImageGrid(), viewDescription.getPatientOrientation(), viewDescription.getViewWindowLevel(), viewDescription.getReformatData() );
    }

    @Override
    public UUID getUniqueId() {
        return mUniqueId;
    }

    @Override
    public boolean isReadOnly() {
        return mReadOnly;
    }

    @Override
    public DatasetType getDatasetType() {
        return mDatasetType;
    }

    @Override
    public ChronologyTag getChronologyTag() {
        return mChronologyTag;
    }

    @Override
    public LogicalModality getChronologyModality() {
        return mChronologyModality;
    }

    @Override
    public boolean isRequired() {
        return mIsRequired;
    }

    @Override
    public Grid getImageGrid() {
        return mGrid.copy();
    }

    @Override
    public ViewWindowLevel getViewWindowLevel() {
        return mViewWindowLevel;
    }

    @Override
    public PatientViewOrientation getPatientOrientation() {
        return mPatientOrientation;
    }

    @Override
    public ReformatData getReformatData() {
        return mReformatData;
    }

    @Override
    public boolean isUsingDisplayOptions() {
        return false;
    }

    @Override
    public ViewDisplayOptions getViewDisplayOptions() {
        return null;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean matches(SeriesImageList series, Collection<SeriesImageList> sources, ControlFileReader protocolReader, boolean isProtocolPrior) {
        return matches( this, series, sources, protocolReader, isProtocolPrior );
    }

    /**
     * Works on any ViewDescription. The dataset type decides first; only when it matches and
     * reformat data is set must the series also pass canReformat, so a reformat view rejects
     * series that cannot be reformatted.
     */
    protected static boolean matches(ViewDescription viewDescription, SeriesImageList series, Collection<SeriesImageList> sources, ControlFileReader protocolReader,
            boolean isProtocolPrior) {
        boolean datasetTypeMatches = viewDescription.getDatasetType().matches( series, sources, protocolReader, isProtocolPrior );
        // If we're reformatting, do some additional checks
        if ( datasetTypeMatches && viewDescription.getReformatData() != null ) {
            return canReformat( series );
        }
        else {
            return datasetTypeMatches;
        }
    }

    /**
     * Builds one ImageGrid per image id, in the order the series lists its ids.
     */
    private static List<ImageGrid> getImageIdGrids(SeriesImageList series) {
        SeriesHeader seriesHeader = series.getSeriesHeader();
        List<ImageGrid> grids = Lists.newArrayList();
        for ( ImageId id : series.getImageIds() ) {
            grids.add( SeriesHeaderUtils.getImageGrid( seriesHeader, id ) );
        }
        return grids;
    }

    /**
     * Groups the grids with ImageGridGroupings and keeps the image ids of the largest group; an
     * empty group makes canReformat return false.
     */
    private static List<ImageId> largestImageIdGroup(SeriesImageList series) {
        return ImageGridGroupings.groupGrids( getImageIdGrids( series ) ).getLargestGroup();
    }

    private static boolean canReformat(SeriesImageList series) {
        // Series that KeyImagesDatasetType matches are never accepted for reformatting.
        if ( KeyImagesDatasetType.matches( series ) ) {
            return false;
        }

        List<ImageId> group = largestImageIdGroup( series );
        if ( group.isEmpty() ) {
            return false;
        }

        // Only the first image of the largest group is checked for calibration and size; the
        // group's size alone stands for the slice count.
        SeriesHeader seriesHeader = series.getSeriesHeader();
        ImageId imageId = group.get( 0 );
        ImageGrid imageGrid = SeriesHeaderUtils.getImageGrid( seriesHeader, imageId );

        // All three checks must pass, and && stops at the first failure, so the size checks never
        // run for an uncalibrated grid.
        return imageGrid.isCalibrated() &&
                ReformatDataset.hasMinimumSize( imageGrid.getNumberOfColumns(), imageGrid.getNumberOfRows() ) &&
                ReformatDataset.hasMinimumSliceCount( group.size() );
    }

    /**
     * Builds a label of up to three lines. The first line holds the modality and view type (or
     * "Any" plus the modality when no view type), with " [R]" added for reformat results. The
     * second holds the chronology, always when debug printing is on and otherwise only for priors.
     * The last is the dataset type's options line. Empty and Any dataset types return fixed
     * strings before the DICOM match is inspected.
     */
    protected static String makeLabel(ViewDescription viewDescription) {
        DatasetType datasetType = viewDescription.getDatasetType();
        if ( datasetType instanceof EmptyDatasetType ) {
            return "";
        }
        if ( datasetType instanceof AnyDatasetType ) {
            return "Any";
        }

        ReformatData reformatData = viewDescription.getReformatData();
        boolean isReformatResult = (reformatData != null);

        String orientationLabel = null;
        String thicknessLabel = null;
        String algorithmLabel = null;
        String windowLabel = (viewDescription.getViewWindowLevel() == null) ? null : viewDescription.getViewWindowLevel().getShortLabel();
        // Reached for every dataset type other than Empty and Any, so a match of an unsupported
        // shape throws here and construction of the description fails.
        String match = getSeriesDescriptionMatch( viewDescription );
        if ( isReformatResult ) {
            // For reformat results, the orientation's short label replaces the dataset type's view
            // type label below unless it is blank.
            ReformatViewOrientation orientation = ReformatViewOrientation.lookup( reformatData );
            orientationLabel = orientation.getShortLabel();
            if ( reformatData.getSliceThickness() != null ) {
                StringBuffer thicknessBuffer = new StringBuffer();
                // "#.##" keeps at most two decimals and drops trailing zeros: 2.50 gives "2.5" and
                // 3.0 gives "3", so the text becomes "2.5", a non-breaking space, "mm" and a
                // trailing space.
                DecimalFormat decimalFormat = new DecimalFormat( "#.##" );
                thicknessBuffer.append( decimalFormat.format( reformatData.getSliceThickness() ) ).append( NON_BREAKING_SPACE ).append( "mm" ).append( " " );

                thicknessLabel = thicknessBuffer.toString();
            }
            if ( reformatData.getSlabbingAlgorithm() != null ) {
                algorithmLabel = reformatData.getSlabbingAlgorithm().getShortLabel();
            }
        }

        String viewTypeLabel = StringUtils.isBlank( orientationLabel ) ? datasetType.getViewTypeLabel() : orientationLabel;
        String modalityLabel = (datasetType instanceof Alm3DatasetType) ? ((Alm3DatasetType) datasetType).getModalityLabel() : "";

        // With no view type the list is ["Any", modality], otherwise [modality, viewType]. For
        // example, modality "CT" with view "Axial" gives "CT Axial", while a blank view with an
        // empty modality label gives just "Any".
        List<String> joinList = (StringUtils.isBlank( viewTypeLabel )) ? Lists.newArrayList( "Any", modalityLabel ) : Lists.newArrayList( modalityLabel, viewTypeLabel );
        // Removes one empty string, which is the missing modality label, so the join has no
        // leading or doubled space; null parts are dropped by skipNulls instead.
        joinList.remove( "" );
        String labelPart1 = Joiner.on( " " ).skipNulls().join( joinList );

        StringBuffer labelText = new StringBuffer( labelPart1 + (isReformatResult ? " [R]" : "") );
        // With debug printing enabled the bracketed modality and chronology always appear;
        // otherwise the chronology line is added only for prior views.
        if ( DebugUtilities.canPrintDebug() ) {

            labelText.append( "\n[" ).append( viewDescription.getChronologyModality() ).append( " " ).append( ChronologyTags.getDisplayName( viewDescription.getChronologyTag() ) )
                    .append( "]" );
        }
        else if ( isPrior( viewDescription ) ) {

            labelText.append( '\n' ).append( ChronologyTags.getDisplayName( viewDescription.getChronologyTag() ) );
        }

        // The options line receives all the parts gathered above, and any of them may be null.
        labelText.append( '\n' ).append( datasetType.makeViewOptionsLabel( orientationLabel, thicknessLabel, algorithmLabel, windowLabel, match ) );

        // trim removes leading or trailing newlines and spaces, such as those left when the
        // options line is empty or ends in the space after "mm".
        return labelText.toString().trim();
    }

    /**
     * Turns the dataset type's DICOM match into short text. No terms gives null; one term gives
     * its value in double quotes, with "Not " before it for CONTAINSNONE, so a CONTAINSNONE term
     * with value scout yields Not "scout". Anything other than exactly one clause, or a clause
     * with several terms, throws IllegalArgumentException.
     */
    private static String getSeriesDescriptionMatch(ViewDescription viewDescription) {
        Match match = viewDescription.getDatasetType().getDicomMatch();
        if ( match.getClauseList().size() != 1 ) {
            throw new IllegalArgumentException( "Match expression must have exactly one clause" );
        }

        Clause clause = match.getClause( 0 );
        if ( clause.getNumberOfTerms() == 0 ) {
            return null;
        }
        else if ( clause.getNumberOfTerms() == 1 ) {
            Term term = clause.getTerm( 0 );

            StringBuilder sb = new StringBuilder();
            if ( term.getOperator().equals( Operator.CONTAINSNONE ) ) {
                sb.append( "Not " );
            }

            sb.append( '"' );
            sb.append( term.getValue() );
            sb.append( '"' );
            return sb.toString();
        }
        else {
            throw new IllegalArgumentException( "Match expression clause cannot have more than one term" );
        }
    }

    public static boolean isPrior(ViewDescription viewDescription) {
        return ChronologyTags.isPrior( viewDescription.getChronologyTag() );
    }

    @Override
    public int getMatchingWeight() {
        // Taken entirely from the dataset type, so descriptions with equal dataset types get the
        // same weight.
        return getDatasetType().getMatchingWeight();
    }

    @Override
    public String toString() {
        return toString( this );
    }

    /**
     * Produces text of the form: required [modality tag] [grid] dataset type. The grid text comes
     * from the copy that getImageGrid returns.
     */
    static String toString(ViewDescription viewDescription) {
        return (viewDescription.isRequired() ? "required" : "optional") +
                " [" + viewDescription.getChronologyModality() + " " + viewDescription.getChronologyTag() + "] " +
                "[" + viewDescription.getImageGrid().toString() + "] " +
                viewDescription.getDatasetType();
    }

    /*-------------------------------------------------[ Hash Code and Equals ]---------------------------------------------------*/

    @Override
    public int hashCode() {
        // Hashes every field except mLabel, which equals also leaves out, so equal descriptions
        // get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mChronologyModality == null) ? 0 : mChronologyModality.hashCode());
        result = prime * result + ((mChronologyTag == null) ? 0 : mChronologyTag.hashCode());
        result = prime * result + ((mDatasetType == null) ? 0 : mDatasetType.hashCode());
        result = prime * result + ((mGrid == null) ? 0 : mGrid.hashCode());
        result = prime * result + (mIsRequired ? 1231 : 1237);
        result = prime * result + ((mPatientOrientation == null) ? 0 : mPatientOrientation.hashCode());
        result = prime * result + (mReadOnly ? 1231 : 1237);
        result = prime * result + ((mReformatData == null) ? 0 : mReformatData.hashCode());
        result = prime * result + ((mUniqueId == null) ? 0 : mUniqueId.hashCode());
        result = prime * result + ((mViewWindowLevel == null) ? 0 : mViewWindowLevel.hashCode());
        return result;
    }

    /**
     * The same as hashCode but without the UUID, to go with equalsIgnoreUuid: descriptions that
     * are equal there share this value even when their ids differ.
     */
    public int hashCodeIgnoreUuid() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mChronologyModality == null) ? 0 : mChronologyModality.hashCode());
        result = prime * result + ((mChronologyTag == null) ? 0 : mChronologyTag.hashCode());
        result = prime * result + ((mDatasetType == null) ? 0 : mDatasetType.hashCode());
        result = prime * result + ((mGrid == null) ? 0 : mGrid.hashCode());
        result = prime * result + (mIsRequired ? 1231 : 1237);
        result = prime * result + ((mPatientOrientation == null) ? 0 : mPatientOrientation.hashCode());
        result = prime * result + (mReadOnly ? 1231 : 1237);
        result = prime * result + ((mReformatData == null) ? 0 : mReformatData.hashCode());
        result = prime * result + ((mViewWindowLevel == null) ? 0 : mViewWindowLevel.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if ( this == obj ) {
            return true;
        }
        if ( obj == null ) {
            return false;
        }
        // Exact class comparison, so subclasses never compare equal to this class even when their
        // fields match.
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        DefaultViewDescription other = (DefaultViewDescription) obj;
        if ( mChronologyModality == null ) {
            if ( other.mChronologyModality != null ) {
                return false;
            }
        }
        else if ( !mChronologyModality.equals( other.mChronologyModality ) ) {
            return false;
        }
        if ( mChronologyTag == null ) {
            if ( other.mChronologyTag != null ) {
                return false;
            }
        }
        else if ( !mChronologyTag.equals( other.mChronologyTag ) ) {
            return false;
        }
        if ( mDatasetType == null ) {
            if ( other.mDatasetType != null ) {
                return false;
            }
        }
        else if ( !mDatasetType.equals( other.mDatasetType ) ) {
            return false;
        }
        if ( mGrid == null ) {
            if ( other.mGrid != null ) {
                return false;
            }
        }
        else if ( !mGrid.equals( other.mGrid ) ) {
            return false;
        }
        if ( mIsRequired != other.mIsRequired ) {
            return false;
        }
        if ( mPatientOrientation == null ) {
            if ( other.mPatientOrientation != null ) {
                return false;
            }
        }
        else if ( !mPatientOrientation.equals( other.mPatientOrientation ) ) {
            return false;
        }
        if ( mReadOnly != other.mReadOnly ) {
            return false;
        }
        if ( mReformatData == null ) {
            if ( other.mReformatData != null ) {
                return false;
            }
        }
        else if ( !mReformatData.equals( other.mReformatData ) ) {
            return false;
        }
        // Because the UUID is compared, descriptions from separate factory calls differ even with
        // identical settings.
        if ( mUniqueId == null ) {
            if ( other.mUniqueId != null ) {
                return false;
            }
        }
        else if ( !mUniqueId.equals( other.mUniqueId ) ) {
            return false;
        }
        if ( mViewWindowLevel == null ) {
            if ( other.mViewWindowLevel != null ) {
                return false;
            }
        }
        else if ( !mViewWindowLevel.equals( other.mViewWindowLevel ) ) {
            return false;
        }
        return true;
    }

    /**
     * Same checks as equals except the UUID; the read-only flag still counts, so a copy from
     * create(viewDescription, true) differs from a source that is not read-only.
     */
    public boolean equalsIgnoreUuid(Object obj) {
        if ( this == obj ) {
            return true;
        }
        if ( obj == null ) {
            return false;
        }
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        DefaultViewDescription other = (DefaultViewDescription) obj;
        if ( mChronologyModality == null ) {
            if ( other.mChronologyModality != null ) {
                return false;
            }
        }
        else if ( !mChronologyModality.equals( other.mChronologyModality ) ) {
            return false;
        }
        if ( mChronologyTag == null ) {
            if ( other.mChronologyTag != null ) {
                return false;
            }
        }
        else if ( !mChronologyTag.equals( other.mChronologyTag ) ) {
            return false;
        }
        if ( mDatasetType == null ) {
            if ( other.mDatasetType != null ) {
                return false;
            }
        }
        else if ( !mDatasetType.equals( other.mDatasetType ) ) {
            return false;
        }
        if ( mGrid == null ) {
            if ( other.mGrid != null ) {
                return false;
            }
        }
        else if ( !mGrid.equals( other.mGrid ) ) {
            return false;
        }
        if ( mIsRequired != other.mIsRequired ) {
            return false;
        }
        if ( mPatientOrientation == null ) {
            if ( other.mPatientOrientation != null ) {
                return false;
            }
        }
        else if ( !mPatientOrientation.equals( other.mPatientOrientation ) ) {
            return false;
        }
        if ( mReadOnly != other.mReadOnly ) {
            return false;
        }
        if ( mReformatData == null ) {
            if ( other.mReformatData != null ) {
                return false;
            }
        }
        else if ( !mReformatData.equals( other.mReformatData ) ) {
            return false;
        }
        if ( mViewWindowLevel == null ) {
            if ( other.mViewWindowLevel != null ) {
                return false;
            }
        }
        else if ( !mViewWindowLevel.equals( other.mViewWindowLevel ) ) {
            return false;
        }
        return true;
    }

}
