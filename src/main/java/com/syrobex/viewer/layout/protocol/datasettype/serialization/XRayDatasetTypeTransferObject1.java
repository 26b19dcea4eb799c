/*
 * Stores an XRayDatasetType as its label, its match and the DICOM strings of its view positions,
 * and readResolve rebuilds it. The constructor refuses a type that holds ViewPosition.UNKNOWN.
 * readResolve returns UnsupportedDatasetType.INSTANCE when any stored string resolves to UNKNOWN,
 * and otherwise builds a new XRayDatasetType from the resolved set.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.dicom.ViewPosition;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.xray.ViewDirection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XRayDatasetTypeTransferObject1 {

    private List<String> mViewPositions = new ArrayList<>();
    private String mLabel;
    private Match mMatchExpression;

    @SuppressWarnings("unused")
    public XRayDatasetTypeTransferObject1() {
        // For deserialization
    }

    public XRayDatasetTypeTransferObject1(XRayDatasetType source) {
        // The check runs before any field is set, so an UNKNOWN position fails the whole
        // conversion with IllegalArgumentException.
        if (source.getViewPositions().contains(ViewPosition.UNKNOWN)) {
            throw new IllegalArgumentException("Cannot serialize XRayDatasetTypes with ViewPosition.UNKNOWN");
        }
        this.mLabel = source.getLabel();
        this.mMatchExpression = new Match(source.getDicomMatch());
        for (ViewPosition viewPosition : source.getViewPositions()) {
            this.mViewPositions.add(viewPosition.getDicomString());
        }
    }

    public DatasetType readResolve() {
        // The set merges stored strings that resolve to the same position. Two equal strings
        // therefore give one position, and the widening below then treats it as a single position.
        Set<ViewPosition> viewPositions = new HashSet<>();
        for (String viewPositionName : this.mViewPositions) {
            viewPositions.add(ViewPosition.lookup(viewPositionName));
        }

        if (viewPositions.contains(ViewPosition.UNKNOWN)) {
            return UnsupportedDatasetType.INSTANCE;
        }
        // A single view position is widened to all positions of its view direction
        if (viewPositions.size() == 1) {
            ViewPosition viewPosition = viewPositions.iterator().next();
            if (ViewDirection.PA_AP.getViewPositions().contains(viewPosition)) {
                viewPositions = ViewDirection.PA_AP.getViewPositions();
            }
            else if (ViewDirection.LAT.getViewPositions().contains(viewPosition)) {
                viewPositions = ViewDirection.LAT.getViewPositions();
            }
        }
        return new XRayDatasetType(this.mLabel, this.mMatchExpression, viewPositions);
    }
}
