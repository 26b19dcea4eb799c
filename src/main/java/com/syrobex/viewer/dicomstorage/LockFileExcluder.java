/*
 * Accepts every path except the lock file, so clearing a locked directory leaves that file in
 * place until the lock is released.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FileFilter;

final class LockFileExcluder implements FileFilter {
    final File lockFile;

    LockFileExcluder(File lockFile) {
        this.lockFile = lockFile;
    }

    @Override
    public boolean accept(File pathname) {
        return !pathname.equals(lockFile);
    }
}
