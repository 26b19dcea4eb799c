/*
 * Maps a key to a fresh stream from which that item is read.
 */
package com.syrobex.tools.lib.datastore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the stream that a stored item is read from.
 */
public interface SourceFactory<K> {
    InputStream open(K key) throws IOException;
}
