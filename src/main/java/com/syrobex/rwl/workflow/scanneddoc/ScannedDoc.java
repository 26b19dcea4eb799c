package com.syrobex.rwl.workflow.scanneddoc;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;

import java.util.List;

/**
 * One scanned document made of one or more image files, with its file info and format
 * compatibility. None of the three may be null, and the image list is never empty.
 */
public class ScannedDoc {

    /**
     * How a downloaded file can be shown: as images, as a file of a format that cannot be shown, or
     * not at all because the download failed.
     */
    public enum FormatCompatibility {
        IMAGE,
        FORMAT_NOT_SUPPORTED,
        NO_FILE
    }

    private final FormatCompatibility mFormatCompatibility;
    private final List<ImageFile> mImageFiles;
    private final ScannedFileInfo mScannedFileInfo;

    /**
     * A null imageFile becomes a one-element list holding null, which ImmutableList.copyOf rejects
     * with a NullPointerException.
     */
    public ScannedDoc(final ImageFile imageFile, final ScannedFileInfo scannedFileInfo,
                      final FormatCompatibility formatCompatibility) {
        this(Lists.newArrayList(imageFile), scannedFileInfo, formatCompatibility);
    }

    public ScannedDoc(final List<ImageFile> imageFiles, final ScannedFileInfo scannedFileInfo,
                      final FormatCompatibility formatCompatibility) {
        // The list is copied, so later changes to the caller's list do not reach this object. An
        // empty list throws IllegalArgumentException even though the copy is already taken.
        mFormatCompatibility = Preconditions.checkNotNull(formatCompatibility);
        /** Immutable copy of the image file list */
        mImageFiles = ImmutableList.copyOf(Preconditions.checkNotNull(imageFiles));
        /** Requires at least one image to be added, throws exception if fails */
        Preconditions.checkArgument(!imageFiles.isEmpty());
        mScannedFileInfo = Preconditions.checkNotNull(scannedFileInfo);
    }

    public FormatCompatibility getFormatCompatibility() {
        return mFormatCompatibility;
    }

    public List<ImageFile> getImageFiles() {
        return mImageFiles;
    }

    public ScannedFileInfo getScannedFileInfo() {
        return mScannedFileInfo;
    }

    @Override
    public String toString() {
        return mScannedFileInfo.toString();
    }
}
