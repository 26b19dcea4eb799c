/*
 * Stands in for a generic image message whose code has no dedicated class. The code given to the
 * constructor is returned unchanged by getCode, and strings passed to addString are kept in
 * arrival order so getString and getNumberOfStrings can read them by index.
 */
package com.syrobex.lib.j2cprotocol;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Handles all GenericImageMessages not yet implemented in the protocol.
 */
public class UnknownGenericImageMessage extends GenericImageMessage {

    private final List<String> mList = Lists.newArrayList();
    private final int mMessageCode;

    public UnknownGenericImageMessage(int messageCode) {
        mMessageCode = messageCode;
    }
    @Override
    protected final void addString(String string) {
        mList.add(string);
    }

    @Override
    public final String getString(int index) {
        // An index outside 0 to size minus 1 throws IndexOutOfBoundsException from the list.
        return mList.get(index);
    }

    @Override
    public final int getNumberOfStrings() {
        return mList.size();
    }

    @Override
    public int getCode() {
        return mMessageCode;
    }

}
