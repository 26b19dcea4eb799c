package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.google.common.base.Preconditions;

import java.util.Vector;

/**
 * The tag node for a SERIES element in a series header XML file.
 *
 */
public class SeriesNode extends TagNode {

    /**
     *  Gets the operator's name list for a series.
     *
     * @return Returns the operator's names for a series.
     */
    public Vector<String> getOperatorsName() {
        return mOperatorsNameNode.getItems();
    }

    /**
     * Gets the performing physician names for this series.
     *
     * @return Returns the names from the performing physician names list.
     */
    public Vector<String> getPerformingPhysiciansNames() {
        return mPerformingPhysicianNames.getItems();
    }

    /**
     * Operator names and performing physician names are kept in separate lists.
     */
    private ListNode mOperatorsNameNode = new ListNode("NAME");
    private ListNode mPerformingPhysicianNames = new ListNode("NAME");

    @Override
    void processTagValue(String[] tagPath, int level, String tagValueString) {

        // Level must be at least 2 because the parent tag is read from tagPath[level - 2].
        Preconditions.checkState(level >= 2);

        String parentTag =  tagPath[level - 2];

        switch (level) {
        // Depth-3 values are direct children of the series element and are saved as simple tags
        // under the default depth 3.
        case 3:
            saveSimpleTag( tagPath,  level,  tagValueString);
            break;
        // Depth-4 values are routed by their parent element; other parents and deeper values are
        // ignored.
        case 4:
            if (parentTag.equals("OPERATORSNAME")) {
                mOperatorsNameNode.processTagValue(tagPath, level, tagValueString);
            }
            if (parentTag.equals("PERFORMINGPHYSICIANSNAME")) {
                mPerformingPhysicianNames.processTagValue(tagPath, level, tagValueString);
            }
            break;
        default:
            break;
        }
    }
}
