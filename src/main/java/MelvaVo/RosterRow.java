/*
 * Wraps a contact as a table row whose equality and hash depend only on the entry's bare address.
 * Two rows holding different copies of the same contact are therefore equal.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.ContactInfo;

public class RosterRow
{
	private final ContactInfo entry;

	public RosterRow(ContactInfo entry)
	{
		this.entry = entry;
	}

	public ContactInfo getEntry()
	{
		return entry;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RosterRow other = (RosterRow) obj;
		// Two rows with null entries are equal; rows with non-null entries compare by bare
		// address.
		if (entry == null)
		{
			if (other.entry != null)
				return false;
		}
		else if (!entry.getBareAddress().equals(other.entry.getBareAddress()))
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// A 31-based hash over the bare address, consistent with equals; a null entry hashes to 31
		// * 1 + 0 = 31.
		result = prime * result + ((entry == null) ? 0 : entry.getBareAddress().hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return "[RosterRow: " + entry.getBareAddress() + "]";
	}
}
