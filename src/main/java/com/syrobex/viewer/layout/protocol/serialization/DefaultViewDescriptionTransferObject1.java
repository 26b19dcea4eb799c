/*
 * Serializes a DefaultViewDescription as plain fields, turning the id and the chronology tag into
 * strings, and readResolve rebuilds it. On reading, a dataset type, orientation or reformat data
 * that is its unsupported sentinel makes the whole view resolve to the single
 * UnsupportedViewDescription instance instead of a partial description.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import MelvaVo.ChronologyTags;

import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.UnsupportedViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;

import java.util.UUID;

public class DefaultViewDescriptionTransferObject1 {
    private DatasetType mDatasetType;
    private PatientViewOrientation mPatientOrientation;
    private ReformatData mReformatData;
    private String mUniqueId;
    private boolean mReadOnly;
    private String mChronologyTag;
    private Grid mImageGridSize;
    private boolean mIsRequired;
    private ViewWindowLevel mViewWindowLevel;

    public DefaultViewDescriptionTransferObject1() {
        // nothing to do
    }

    public DefaultViewDescriptionTransferObject1(DefaultViewDescription description) {
        mUniqueId = description.getUniqueId().toString();
        mReadOnly = description.isReadOnly();
        mDatasetType = description.getDatasetType();
        // Only the tag's string value is kept; ChronologyTags.getTag turns it back into a tag in
        // readResolve.
        mChronologyTag = description.getChronologyTag().getValue();
        mImageGridSize = description.getImageGrid();
        mIsRequired = description.isRequired();
        mPatientOrientation = description.getPatientOrientation();
        mViewWindowLevel = description.getViewWindowLevel();
        mReformatData = description.getReformatData();
    }

    public ViewDescription readResolve() {
        // Parsing happens before the sentinel check, so a malformed id throws
        // IllegalArgumentException even when the result would have been the unsupported instance.
        UUID id = UUID.fromString(mUniqueId);
        // Compares by identity against the shared sentinel objects, so only those exact instances
        // count as unsupported.
        if (mDatasetType == UnsupportedDatasetType.INSTANCE
                || mPatientOrientation == PatientViewOrientation.UNSUPPORTED_PATIENT_VIEW_ORIENTATION
                || mReformatData == ReformatData.UNSUPPORTED_REFORMAT_DATA) {
            return UnsupportedViewDescription.INSTANCE;
        }

        // The modality is not stored but taken from the dataset type; when the type reports none,
        // LogicalModality.UNKNOWN is used.
        LogicalModality modality = mDatasetType.getModality().orElse(LogicalModality.UNKNOWN);
        return new DefaultViewDescription(id,
            mReadOnly,
            mDatasetType,
            ChronologyTags.getTag(mChronologyTag),
            modality,
            mIsRequired,
            mImageGridSize,
            mPatientOrientation,
            mViewWindowLevel,
            mReformatData);
    }
}
