/*
 * Reads Hessian objects from a stream and feeds the fragments they carry into a fragment cache,
 * returning the cache items once an envelope signals the end. The public constructor uses a
 * disk-based cache for the given file info and temp directory; the other constructor accepts any
 * cache. parse reads until an envelope is marked finished and rethrows any exception an envelope
 * carries. It closes the input stream in a finally block, so a parser reads its stream only once.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.caucho.hessian.io.HessianInput;
import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.scanneddocument.ScannedFileFragment;
import com.syrobex.datamodels.scanneddocument.ScannedFileFragmentEnvelope;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.hessian.io.SyrobexHessianInput;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.scanneddocservice.lib.ScannedDocumentConversionServiceException;
import com.syrobex.scanneddocservice.lib.ScannedDocumentProtocol2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class ScannedFileFragmentStreamParser {

    private final InputStream mInputStream;
    private final ScannedFileFragmentCache mFragmentCache;

    public ScannedFileFragmentStreamParser(ScannedFileInfo scannedFileInfo,
            InputStream inputStream, File tempStorage) {
        this(inputStream, new DiskBasedScannedFileFragmentCache(scannedFileInfo, tempStorage));
    }

    @VisibleForTesting
    ScannedFileFragmentStreamParser(InputStream inputStream, ScannedFileFragmentCache fragmentCache) {
        mInputStream = inputStream;
        mFragmentCache = fragmentCache;
    }

    public List<ScannedFileCacheItem> parse() throws IOException,
            ScannedDocumentConversionServiceException, ServiceException {
        try {
            DebugUtilities.printDebug("ScannedDoc: parsing file fragments from stream " + mInputStream + " ...");

            boolean parsingFinished = false;
            HessianInput input = new SyrobexHessianInput(mInputStream, ScannedDocumentProtocol2.getInstance(), false);

            // The loop ends only on a finished envelope or on an exception; objects of any other
            // type are skipped and reading continues.
            while (!parsingFinished) {
                Object object = input.readObject();

                if (!(object instanceof ScannedFileFragmentEnvelope)) {
                    DebugUtilities.printTrace("ScannedDoc: ignoring unknown object " + object);
                    continue;
                }

                ScannedFileFragmentEnvelope envelope = (ScannedFileFragmentEnvelope) object;
                DebugUtilities.printDebug("ScannedDoc: Got enveloppe: " + envelope);

                // The flag is read before the exception check, so an envelope that is both
                // finished and carries a fragment still adds that fragment before the loop exits.
                parsingFinished = envelope.isFinished();
                if (envelope.hasException()) {
                    // The exception from the envelope is thrown as it is, which also ends parsing.
                    throw envelope.getException();
                } else {
                    ScannedFileFragment fragment = envelope.getFragment();
                    // An envelope with no fragment adds nothing to the cache.
                    if (fragment != null) {
                        mFragmentCache.addFragment(fragment);
                    }
                }
            }

            return mFragmentCache.getCachedFileItems();
        } finally {
            // The count logged is what the cache held when parsing stopped, including when it
            // stopped on a failure.
            DebugUtilities.printTrace("ScannedDoc: Closing fragment stream " + mInputStream + " : a total of "
                + mFragmentCache.getTotalFragmentCount() + " fragments were parsed.");
            mInputStream.close();
        }
    }

}
