/*
 * Stores depth-3 values as simple tags and collects ID values found directly under
 * OTHERPATIENTIDS, in order. Other depth-4 values and anything deeper are ignored.
 * getOtherPatientIds stays null until the first ID arrives.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import java.util.Vector;

public class PatientNode extends TagNode
{
    private ListNode mOtherPatientIds = new ListNode("ID");

    public Vector<String> getOtherPatientIds()
    {
        return mOtherPatientIds.getItems();
    }

    @Override
    void processTagValue(String[] tagPath, int depth, String value)
    {
        String parentType = tagPath[depth - 2];

        switch (depth)
        {
        case 3:
            saveSimpleTag(tagPath, depth, value);
            break;
        case 4:
            if (parentType.equals("OTHERPATIENTIDS"))
            {
                mOtherPatientIds.processTagValue(tagPath, depth, value);
            }

            break;
        }
    }
}
