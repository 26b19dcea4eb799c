/*
 * Accepts a file only when DiskCleanThread.isDottedNumeric accepts its name, it is a directory,
 * and the optional FilenameFilter, given the parent directory and name, accepts it. Without a
 * FilenameFilter any such directory passes.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

class DirectoryNameFilter implements FileFilter {
    private FilenameFilter filter;

    public DirectoryNameFilter()
    {
        this(null);
    }

    public DirectoryNameFilter(FilenameFilter extensionFilter)
    {
        filter = extensionFilter;
    }


    @Override
    public boolean accept(File file)
    {
        if (!DiskCleanThread.isDottedNumeric(file.getName()))
        {
            return false;
        }
        return file.isDirectory() && (filter == null || filter.accept(file.getParentFile(), file.getName()));
    }
}
