/*
 * Copies the list's bytes into a file, overwriting it on every call, then has the wrapped producer
 * read them back from that file, so entry offsets are offsets within the file.
 */
package com.syrobex.tools.lib.datasupplier;

import com.google.common.io.ByteStreams;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Keeps a copy of the stream in a file before the producer reads it, so that suppliers can read
 * their items again from the file later.
 */
public class FileBackedDataSupplierListProducer<T> implements DataSupplierListProducer<T> {
    protected final File mFile;
    protected final DataSupplierListProducer<T> mProducer;

    public FileBackedDataSupplierListProducer(File file, DataSupplierListProducer<T> producer) {
        mFile = file;
        mProducer = producer;
    }

    @Override
    public List<DataSupplier<T>> listFromInputStream(InputStream input, long length) throws IOException {
        InputStream limited = (length < 0) ? input : ByteStreams.limit(input, length);
        try (OutputStream out = new FileOutputStream(mFile)) {
            // The copy is complete and its output closed before reading starts, so the file holds
            // exactly the list's bytes.
            ByteStreams.copy(limited, out);
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(mFile))) {
            // -1 because the file ends where the list ends.
            return mProducer.listFromInputStream(in, -1L);
        }
    }
}
