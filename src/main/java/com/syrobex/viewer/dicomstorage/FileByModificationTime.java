/*
 * Pairs a File with its modification time, read once at construction, and orders instances by that
 * time ascending, so sorting puts the oldest first.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;

class FileByModificationTime implements Comparable {
    File file;
    long lastModifiedTime;

    public FileByModificationTime(File file)
    {
        this.file = file;
        // Later changes to the file don't affect ordering; a missing file reads as 0 and sorts
        // first.
        lastModifiedTime = file.lastModified();
    }

    @Override
    public int compareTo(Object obj)
    {
        // Comparing with any other type throws ClassCastException.
        FileByModificationTime other = (FileByModificationTime)obj;
        if (lastModifiedTime < other.lastModifiedTime)
        {
            return -1;
        }
        else if (lastModifiedTime > other.lastModifiedTime)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

}
