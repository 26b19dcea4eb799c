/*
 * Holds what is known about one cached scanned file: its directory, mime type and original file
 * name, plus the fragment files written for it. The fragments are kept in a tree set ordered by
 * fragment number. getFragmentFiles therefore returns them in ascending order, whatever order they
 * were added in. Adding two different fragments with the same number fails in the comparator.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.Comparator;
import java.util.SortedSet;

class ScannedFileCacheItem {
    private final File mDirectory;
    private final SortedSet<FragmentFile> mFragmentFiles;
    private final String mMimeType;
    private final String mOriginalFileName;

    public ScannedFileCacheItem(File directory, String mimeType, String originalFileName) {
        mDirectory = directory;
        mMimeType = mimeType;
        mOriginalFileName = originalFileName;
        mFragmentFiles = Sets.newTreeSet(new FragmentFileComparator());
    }

    /**
     * Throws IllegalArgumentException if a different fragment already holds this number, because
     * TreeSet compares the new element with the existing one.
     */
    public void addFragment(int fragmentNumber, File fragment) {
        mFragmentFiles.add(new FragmentFile(fragmentNumber, fragment));
    }

    public String getMimeType() {
        return mMimeType;
    }

    public File getDirectory() {
        return mDirectory;
    }

    /**
     * Returns a snapshot, so later addFragment calls do not change a list that was already
     * returned.
     */
    public ImmutableList<FragmentFile> getFragmentFiles() {
        return ImmutableList.copyOf(mFragmentFiles);
    }

    public String getOriginalFileName() {
        return mOriginalFileName;
    }

    /**
     * One fragment written to disk, with its position among the fragments of the file.
     */
    static class FragmentFile {
        private final int mFragmentNumber;
        private final File mFragmentFile;

        FragmentFile(int fragmentNumber, File fragmentFile) {
            mFragmentNumber = fragmentNumber;
            mFragmentFile = fragmentFile;
        }

        public int getFragmentNumber() {
            return mFragmentNumber;
        }

        public File getFragmentFile() {
            return mFragmentFile;
        }
    }

    static class FragmentFileComparator implements Comparator<FragmentFile> {
        @Override
        public int compare(FragmentFile f1, FragmentFile f2) {
            // The identity test lets a fragment be compared with itself, which TreeSet does when
            // it inserts into an empty set.
            Preconditions.checkArgument(f1 == f2 || f1.getFragmentNumber() != f2.getFragmentNumber(),
                    "Found two fragments with the same number: " + f1.getFragmentNumber());
            // Subtraction gives ascending order: fragments 3 and 1 give 2, so fragment 1 sorts
            // first.
            return f1.getFragmentNumber() - f2.getFragmentNumber();
        }
    }
}
