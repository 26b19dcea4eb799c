/*
 * Turns a zip stream into a list of suppliers. It walks the local entries with
 * CustomZipInputStream and tests each one against the filter. For each accepted entry, the
 * supplier factory builds a supplier while the stream is positioned at that entry's data.
 */
package com.syrobex.tools.lib.datasupplier;

import com.google.common.base.Predicate;
import com.google.common.io.ByteStreams;
import com.syrobex.tools.lib.datastore.DataCreator;
import com.syrobex.tools.lib.io.CustomZipInputStream;
import com.syrobex.tools.lib.io.CustomZipInputStream.CustomZipEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

/**
 * Reads a zip stream and makes a supplier for each entry that the filter accepts.
 */
public class DefaultDataSupplierListProducer<T> implements DataSupplierListProducer<T> {

    /** Makes the supplier of one entry, reading it from the stream or keeping where it is. */
    public interface DataSupplierFactory<T> {
        DataSupplier<T> create(CustomZipEntry entry, CustomZipInputStream zis, DataCreator<T, InputStream> dataCreator)
                throws IOException;
    }

    private final Predicate<ZipEntry> mEntryFilter;
    private final DataCreator<T, InputStream> mDataCreator;
    private final DataSupplierFactory<T> mFactory;

    public DefaultDataSupplierListProducer(Predicate<ZipEntry> entryFilter, DataCreator<T, InputStream> dataCreator,
            DataSupplierFactory<T> factory) {
        mEntryFilter = entryFilter;
        mDataCreator = dataCreator;
        mFactory = factory;
    }

    @Override
    public List<DataSupplier<T>> listFromInputStream(InputStream input, long length) throws IOException {
        // A negative length reads to the end; otherwise the zip reader cannot go past length
        // bytes, so data after this list in the stream stays unread.
        InputStream limited = (length < 0) ? input : ByteStreams.limit(input, length);
        CustomZipInputStream zis = new CustomZipInputStream(limited);
        List<DataSupplier<T>> suppliers = new ArrayList<DataSupplier<T>>();
        // getNextEntry skips whatever the factory left unread of the previous entry, and returns
        // null at the first bytes that are not a local header.
        for (CustomZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
            if (mEntryFilter.apply(entry)) {
                suppliers.add(mFactory.create(entry, zis, mDataCreator));
            }
        }
        return suppliers;
    }
}
