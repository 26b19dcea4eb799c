/*
 * Holds a private copy of the given recipients in their iteration order and exposes it only as a
 * read-only list.
 */
package MelvaVo;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

class RecipientListModel implements GenericModel {
	private final List<Recipient> recipients;

	public RecipientListModel(Collection<Recipient> unsorted) {
		recipients = Lists.newArrayList(unsorted);
	}
	
	public List<Recipient> getRecipients() {
		return Collections.unmodifiableList(recipients);
	}
}
