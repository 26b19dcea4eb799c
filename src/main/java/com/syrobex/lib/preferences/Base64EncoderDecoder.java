/*
 * Uses a detached java.util.prefs node as a Base64 codec. AbstractPreferences.putByteArray encodes
 * the bytes and hands the text to putSpi, and getByteArray reads it back through getSpi and
 * decodes it. An instance holds only one value at a time, so calls sharing it overwrite each
 * other.
 */
package com.syrobex.lib.preferences;

import java.util.prefs.AbstractPreferences;

/**
 * Borrows the Base64 form that java.util.prefs gives byte arrays: putByteArray leaves the encoded
 * text in mEncoded, and getByteArray decodes whatever mEncoded holds. The key is ignored.
 */
class Base64EncoderDecoder extends AbstractPreferences
{
    String mEncoded;

    Base64EncoderDecoder()
    {
        // AbstractPreferences requires a root node to have a null parent and an empty name.
        super(null, "");
    }

    @Override
    protected void putSpi(String key, String value)
    {
        mEncoded = value;
    }

    @Override
    protected String getSpi(String key)
    {
        return mEncoded;
    }

    @Override
    protected void removeSpi(String key)
    {
        mEncoded = null;
    }

    @Override
    protected void removeNodeSpi()
    {
    }

    @Override
    protected String[] keysSpi()
    {
        return new String[0];
    }

    @Override
    protected String[] childrenNamesSpi()
    {
        return new String[0];
    }

    @Override
    protected AbstractPreferences childSpi(String name)
    {
        throw new IllegalStateException("Base64EncoderDecoder has no child nodes");
    }

    @Override
    protected void syncSpi()
    {
    }

    @Override
    protected void flushSpi()
    {
    }
}
