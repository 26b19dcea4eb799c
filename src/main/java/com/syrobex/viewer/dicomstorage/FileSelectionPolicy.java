/*
 * Supplies a filename filter plus separate include and exclude tests on files.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FilenameFilter;

public interface FileSelectionPolicy
{
    FilenameFilter getFilenameFilter();

    boolean isIncluded(File file);

    boolean isExcluded(File file);
}
