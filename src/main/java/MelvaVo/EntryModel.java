/*
 * Keeps contact entries keyed by bare address and serves them as a generic table model. Entries
 * with the same bare address collapse into one, and the later entry replaces the earlier. This
 * holds both when the constructor indexes the starting collection and when addEntry is called.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.viewer.im.model.ContactInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EntryModel implements GenericModel
{
	private final Map<String, ContactInfo> entriesByAddress;

	public EntryModel(Collection<ContactInfo> entries)
	{
		entriesByAddress = indexByAddress(entries);
	}

	public List<ContactInfo> getEntries()
	{
		// Returns an immutable snapshot in hash-map order, not in the order the entries were
		// given.
		return ImmutableList.copyOf(entriesByAddress.values());
	}

	public boolean containsAddress(String address)
	{
		return entriesByAddress.containsKey(address);
	}

	public void addEntry(ContactInfo entry)
	{
		entriesByAddress.put(entry.getBareAddress(), entry);
	}

	private static Map<String, ContactInfo> indexByAddress(Collection<ContactInfo> entries)
	{
		Map<String, ContactInfo> result = Maps.newHashMap();
		for (ContactInfo entry : entries)
		{
			result.put(entry.getBareAddress(), entry);
		}
		return result;
	}
}
