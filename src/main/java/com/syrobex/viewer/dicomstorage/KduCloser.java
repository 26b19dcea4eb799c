/*
 * Lets kdu_jni cleanup calls such as Close or Destroy act as try-with-resources closers.
 */
package com.syrobex.viewer.dicomstorage;

import kdu_jni.KduException;

@FunctionalInterface
interface KduCloser extends AutoCloseable {
    @Override
    void close() throws KduException;
}
