/*
 * Reads one zip entry back on demand: get opens the source at the entry's local header offset,
 * lets CustomZipInputStream parse that header, and hands the creator the stream positioned at the
 * entry's data.
 */
package com.syrobex.tools.lib.datastore;

import com.syrobex.tools.lib.io.CustomZipInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Items kept as the entries of a zip file, each keyed by the offset of its local header, as
 * {@link CustomZipInputStream} tells it.
 */
public class ZipDataStore<T> implements DataStore<Long, T> {
    private final SourceFactory<Long> mSourceFactory;
    private final DataCreator<T, InputStream> mDataCreator;

    /**
     * @param sourceFactory opens the zip file positioned at the given offset
     */
    public ZipDataStore(SourceFactory<Long> sourceFactory, DataCreator<T, InputStream> dataCreator) {
        mSourceFactory = sourceFactory;
        mDataCreator = dataCreator;
    }

    @Override
    public T get(Long offset) {
        try (CustomZipInputStream zis = new CustomZipInputStream(mSourceFactory.open(offset))) {
            // A null entry means the bytes at the offset do not start a local header.
            if (zis.getNextEntry() == null) {
                throw new IllegalStateException("No zip entry at offset " + offset);
            }
            return mDataCreator.create(zis);
        } catch (IOException e) {
            // Read failures, the creator's included, become IllegalStateException as DataStore.get
            // states; try-with-resources closes the stream either way.
            throw new IllegalStateException("Cannot read the zip entry at offset " + offset, e);
        }
    }
}
