/*
 * Collects, in arrival order, the values whose own tag equals the item tag given at construction,
 * and ignores every other tag. getItems returns null until the first match, so callers see null
 * rather than an empty list.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import java.util.Vector;

public class ListNode
{
    private final String mItemTag;
    private Vector<String> mItems;

    public ListNode(String anItemTag)
    {
        mItemTag = anItemTag;
    }

    void processTagValue(String[] tagPath, int depth, String value)
    {
        String tagType = tagPath[depth - 1];

        if (mItemTag.equals(tagType))
        {
            if (mItems == null)
            {
                mItems = new Vector<String>();
            }
            mItems.add(value);
        }
    }

    public Vector<String> getItems()
    {
        return mItems;
    }
}
