package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.viewer.im.model.ContactInfo;

public class EntryMutator implements Mutator
{

	@Override
	public void setValue(Object entry, Object value)
	{
		// The row object must be a ContactInfo, or the cast throws ClassCastException.
		setEntryValue((ContactInfo) entry, value);
	}

	/**
	 * Override this method to define custom mutations. EntryMutator is immutable, and makes no changes by default.
	 */
	public void setEntryValue(ContactInfo entry, Object value)
	{

	}
}
