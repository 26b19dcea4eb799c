/*
 * Wraps a contact so that it has a natural ordering given by RosterEntryComparator's presence-name
 * comparator.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.RosterEntryComparator;

public class PresenceSortableEntry implements Comparable<PresenceSortableEntry>
{
	private final ContactInfo entry;

	public PresenceSortableEntry(ContactInfo entry)
	{
		this.entry = entry;
	}

	public ContactInfo getEntry()
	{
		return entry;
	}

	public int compareByPresenceName(PresenceSortableEntry pse)
	{
		return RosterEntryComparator.getPresenceNameComparator().compare(getEntry(),  pse.getEntry());
	}

	@Override
	public int compareTo(PresenceSortableEntry about)
	{
		// Natural ordering delegates to compareByPresenceName, so sorted collections of these
		// follow that comparator.
		return compareByPresenceName(about);
	}
}
