package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import java.util.Vector;

/**
 * The tag node for a STUDY element in a series header XML file.
 *
 */
public class StudyNode extends TagNode {

    /**
     * The name list for physician reading study list.
     *
     * @return Returns the PhysicianName vector.
     */
    public Vector<String> getNamesOfPhysiciansReadingStudy() {
        return mNamesOfPhysiciansReadingStudy.getItems();
    }

    /**
     * Only names under NAMESOFPHYSICIANSREADINGSTUDY land in this list.
     */
    private ListNode mNamesOfPhysiciansReadingStudy = new ListNode("NAME");

    @Override
    void processTagValue(String[] tagPath, int level, String tagValueString) {
        // Level must be at least 2 for this read.
        String parentTag =  tagPath[level - 2];

        switch (level) {
        // Direct children of the study element are saved as simple tags under the default depth 3.
        case 3:
            saveSimpleTag(tagPath, level, tagValueString);
            break;
        // Depth-4 values under any other parent, and all deeper values, are ignored.
        case 4:
            if (parentTag.equals("NAMESOFPHYSICIANSREADINGSTUDY")) {
                mNamesOfPhysiciansReadingStudy.processTagValue(tagPath, level, tagValueString);
            }
            break;
        default:
            break;
        }
    }
}
