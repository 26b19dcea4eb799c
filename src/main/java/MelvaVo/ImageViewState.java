/*
 * Immutable snapshot of one image view, used as a SelectionState when series priorities are built.
 * The name-only constructor gives a state with every flag false and no image id. The view
 * constructor takes focus, validity and the referenced-series flag from the ImageView, and the
 * image id, series uid and completion flag from SeriesImageInfo. equals and hashCode cover all six
 * fields, so two states that agree on every getter can still differ through valid or
 * referencedSeries.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.ImageId;

class ImageViewState implements SelectionState {
    private final String name;
    private final boolean valid;
    private final boolean selected;
    /**
     * Holds SeriesImageInfo.isReferenced, which isComplete reports.
     */
    private final boolean roiComplete;
    private final boolean referencedSeries;
    private final ImageId imageId;

    public ImageViewState(final String name) {
        this.name = name;
        valid = false;
        selected = false;
        roiComplete = false;
        referencedSeries = false;
        imageId = null;
    }

    public ImageViewState(final ImageView source, final SeriesImageInfo imageInfo) {
        selected = source.isFocused();
        valid = computeValid(source);
        referencedSeries = computeReferenced(source);
        imageId = imageInfo.getImageId();
        name = imageInfo.getSeriesUid();
        roiComplete = imageInfo.isReferenced();
    }

    private static boolean computeValid(final ImageView source) {
        return source.getSliceDisplay().hasValidImage();
    }

    private static boolean computeReferenced(final ImageView source) {
        // This is a reference comparison: the flag is true whenever the slice display's series is
        // a different object from the view's dataset, even if the two are equal.
        return (source.getSliceDisplay().getDataset().getSeries() != source.getDataset()) ? true : false;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isComplete() {
        return roiComplete;
    }

    @Override
    public ImageId getImageId() {
        return imageId;
    }

    @Override
    public String toString() {
        final String v = valid ? "(valid data)" : "(invalid data)";
        final String i = imageId != null ? "(imageId:" + imageId.getSeriesHeaderIndex() + ")" : "(no imageId)";
        final String s = selected ? "(selected) " : "";
        final String r = roiComplete ? "(ROI complete)" : "";
        final String n = referencedSeries ? "(referenced series)" : "";
        // Empty parts still get their separating space; for example, a valid state named S1 with
        // nothing else set prints "S1[ (valid data) (no imageId)   ]".
        return name + "[ " + v + " " + i + " " + r + " " + s + " " + n + "]";

    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (valid ? 1231 : 1237);
        result = prime * result + ((imageId == null) ? 0 : imageId.hashCode());
        result = prime * result + (roiComplete ? 1231 : 1237);
        result = prime * result + (referencedSeries ? 1231 : 1237);
        result = prime * result + (selected ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ImageViewState other = (ImageViewState) obj;
        // Compares the same six fields that hashCode mixes, which keeps the two methods
        // consistent.
        if (valid != other.valid) {
            return false;
        }
        if (imageId == null) {
            if (other.imageId != null) {
                return false;
            }
        } else if (!imageId.equals(other.imageId)) {
            return false;
        }
        if (roiComplete != other.roiComplete) {
            return false;
        }
        if (referencedSeries != other.referencedSeries) {
            return false;
        }
        if (selected != other.selected) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

}
