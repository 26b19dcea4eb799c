/*
 * Package-private wrapper that orders contacts with RosterEntryComparator's name comparator and
 * exposes RosterUtilities' sort name as the display name.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.RosterEntryComparator;
import com.syrobex.viewer.im.roster.RosterUtilities;

class RosterEntryWrapper implements Comparable<RosterEntryWrapper> {

    private final ContactInfo entry;

    public RosterEntryWrapper(ContactInfo entry) {
        this.entry = entry;
    }

    public int compareByName(RosterEntryWrapper o) {
        return RosterEntryComparator.getNameComparator().compare(entry, o.entry);
    }

    public String getDisplayName() {
        // The display name is the sort name, not a separate display field of the entry.
        return RosterUtilities.sortName(entry);
    }

    public int compareTo(RosterEntryWrapper o) {
        return compareByName(o);
    }
}
