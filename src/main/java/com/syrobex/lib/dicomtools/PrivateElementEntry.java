/*
 * Describes one private DICOM element as a dictionary entry plus the name of the private block it
 * belongs to, and registers each entry made by the factories in a static map keyed by group and
 * element. createImsEntry and createIvEntry differ only in the block name they attach; both
 * register the new entry so that findEntry and getAllEntries can see it. The static initializer
 * touches PrivateElement so that its entries exist before lookups run.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDictEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateElementEntry {

    /**
     * Registry shared by all instances; a later entry with the same group and element replaces the
     * earlier one, so findEntry returns the last one registered.
     */
    private static final Map<Long, PrivateElementEntry> mInstances = new HashMap<>();
    private final DDictEntry mEntry;
    private final String mBlockName;

    static {
        // Touch PrivateElement so that its entries are created and registered
        if (PrivateElement.IMS_ATTRIBUTE_HISTORY == null) {}
    }

    private PrivateElementEntry(int group, int element, int type, String description, String blockName) {
        mEntry = new DDictEntry(group, element, type, description, null);
        mBlockName = blockName;
    }

    public int getGroupElement() {
        // Packs the group into the upper 16 bits and the element into the lower 16: group 0x0009
        // with element 0x0010 gives 0x00090010.
        return (getGroup() << 16) | getElement();
    }

    public int getGroup() {
        return mEntry.getGroup();
    }

    public int getElement() {
        return mEntry.getElement();
    }

    public int getType() {
        return mEntry.getType();
    }

    public String getDescription() {
        return mEntry.getDescription();
    }

    public String getBlockName() {
        return mBlockName;
    }

    @Override
    public String toString() {
        // Hex digits are printed without zero padding, so group 0x0009 and element 0x0010 appear
        // as "(9,10)" followed by the description.
        return "(" + Integer.toHexString(getGroup()) + "," + Integer.toHexString(getElement()) + ") " +
                getDescription();
    }

    public static PrivateElementEntry createImsEntry(int group, int element, int type, String description) {
        return createEntry(group, element, type, description, "SYROBEX MEDICAL SYSTEMS");
    }

    public static PrivateElementEntry createIvEntry(int group, int element, int type, String description) {
        return createEntry(group, element, type, description, "SYROBEX MEDICAL SYSTEMS MELVAVO");
    }

    private static PrivateElementEntry createEntry(int group, int element, int type, String description,
            String blockName) {
        PrivateElementEntry entry = new PrivateElementEntry(group, element, type, description, blockName);
        addInstance(entry);
        return entry;

    }

    private static void addInstance(PrivateElementEntry entry) {
        mInstances.put(DicomUtils.makeGroupElementKey(entry.getGroup(), entry.getElement()), entry);
    }

    public static PrivateElementEntry findEntry(int group, int element) {
        return mInstances.get(DicomUtils.makeGroupElementKey(group, element));
    }

    /**
     * Returns a fresh copy in HashMap order, so callers may change the list without touching the
     * registry, and the order need not follow creation order.
     */
    public static List<PrivateElementEntry> getAllEntries() {
        // Make into a List<PrivateElementEntry> for easier handling
        return new ArrayList<>(mInstances.values());
    }
}
