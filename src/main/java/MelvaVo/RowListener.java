/*
 * Callbacks for a contact row being updated, removed or added in the roster tables; each callback
 * receives the affected entry.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.ContactInfo;

public interface RowListener 
{
	public void onEntryUpdated(ContactInfo updatedEntry);
	public void onEntryRemoved(ContactInfo updatedEntry);
	public void onEntryAdded(ContactInfo entry);
}
