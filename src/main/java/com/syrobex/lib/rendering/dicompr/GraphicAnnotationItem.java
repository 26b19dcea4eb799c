/*
 * Immutable value object holding a layer ID, an item number and a list of referenced image
 * identifiers, with value equality over all three fields, so items can be compared or used as hash
 * keys.
 */
package com.syrobex.lib.rendering.dicompr;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data object class for each item in the graphic annotation sequence.
 */
public class GraphicAnnotationItem {
    private final String mLayerId;
    private final int mItemNumber;
    private final List<ReferencedImageIdentifier> mReferencedImages;

    public GraphicAnnotationItem(String layerId, int itemNumber, List<ReferencedImageIdentifier> referencedImages) {
        mLayerId = layerId;
        mItemNumber = itemNumber;
        // The list is copied before it is wrapped, so later changes to the caller's list do not
        // reach this item; a null argument fails here with a NullPointerException from the
        // ArrayList constructor.
        mReferencedImages = Collections.unmodifiableList(new ArrayList<ReferencedImageIdentifier>(referencedImages));
    }

    public String getLayerId() {
        return mLayerId;
    }

    public int getItemNumber() {
        return mItemNumber;
    }

    public List<ReferencedImageIdentifier> getReferencedImages() {
        return mReferencedImages;
    }

    @Override
    public String toString() {
        // Produces text such as "GraphicAnnotationItem [2, LAYER1, [...]] ", with the item number
        // before the layer ID and a trailing space.
        return String.format("%s [%s, %s, %s] ", getClass().getSimpleName(),
                mItemNumber, mLayerId, mReferencedImages);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same three fields that equals compares, so equal items always have equal hash
        // codes.
        result = prime * result + mItemNumber;
        result = prime * result + (mLayerId == null ? 0 : mLayerId.hashCode());
        result = prime * result + (mReferencedImages == null ? 0 : mReferencedImages.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GraphicAnnotationItem other = (GraphicAnnotationItem) obj;
        // List equality is element by element, so the same images in a different order make two
        // items unequal.
        if (mItemNumber != other.mItemNumber) {
            return false;
        }
        if (mLayerId == null) {
            if (other.mLayerId != null) {
                return false;
            }
        } else if (!mLayerId.equals(other.mLayerId)) {
            return false;
        }
        if (mReferencedImages == null) {
            if (other.mReferencedImages != null) {
                return false;
            }
        } else if (!mReferencedImages.equals(other.mReferencedImages)) {
            return false;
        }
        return true;
    }
}
