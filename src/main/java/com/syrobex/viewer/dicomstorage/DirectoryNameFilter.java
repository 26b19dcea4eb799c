package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts only directories with dotted numeric names, then applies the optional filter.
 */
class DirectoryNameFilter implements FilenameFilter {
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
    public boolean accept(File dir, String name)
    {
        // The name check runs first and skips the filesystem query for other names.
        if (!DiskCleanThread.isDottedNumeric(name))
        {
            return false;
        }
        boolean isDirectory = new File(dir, name).isDirectory();
        return isDirectory && (filter == null || filter.accept(dir, name));
    }

}
