/*
 * Turns each cache item's ordered fragment files into one file on disk and pairs that file with
 * the item's mime type. A single fragment is used as it is. Several fragments are appended in
 * fragment-number order into a new temp file in the item's directory. The returned list keeps the
 * order of the input items and is immutable.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedFileCacheItem.FragmentFile;
import com.syrobex.rwl.workflow.scanneddoc.util.MimeTypeFile;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class ScannedFileFragmentAssembler {

    public static List<MimeTypeFile> reassembleAllFragments(List<ScannedFileCacheItem> cachedFileItems)
            throws IOException {

        List<MimeTypeFile> files = Lists.newArrayList();

        for (ScannedFileCacheItem item : cachedFileItems) {
            File assembledFileReference = assembleFragments(item.getFragmentFiles(), item);
            DebugUtilities.printTrace("ScannedDoc: file successfully reassembled on disk " + assembledFileReference);

            files.add(new MimeTypeFile(assembledFileReference, item.getMimeType()));
        }

        return ImmutableList.copyOf(files);
    }

    private static File assembleFragments(ImmutableList<FragmentFile> fragmentFiles, ScannedFileCacheItem item)
            throws IOException {

        // An item with no fragments is rejected with IllegalArgumentException.
        Preconditions.checkArgument(!fragmentFiles.isEmpty());

        // A single fragment is returned without copying, so the result is that fragment's own
        // file.
        if (fragmentFiles.size() == 1) {
            FragmentFile fragmentFile = fragmentFiles.get(0);
            return fragmentFile.getFragmentFile();
        }

        String extension = ScannedDocUtils.guessFileExtensionFromMimeType(item.getMimeType());

        // createTempFile puts a unique part between the prefix and the extension suffix; if the
        // guessed extension is null, it uses the default .tmp suffix.
        File assembledFile = File.createTempFile(
            "Assembled_" + item.getOriginalFileName(),
            extension, item.getDirectory());

        OutputStream output = null;
        try {
            // Append mode on a file that was just created empty. Each fragment is read fully into
            // memory before it is written, so memory use per step is the size of that fragment.
            output = new BufferedOutputStream(new FileOutputStream(assembledFile, true));

            for (FragmentFile fragmentFile : fragmentFiles) {
                output.write(Files.toByteArray(fragmentFile.getFragmentFile()));
                output.flush();
            }
        } finally {
            if (output != null) {
                output.close();
            }
        }

        return assembledFile;
    }

}
