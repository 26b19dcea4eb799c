/*
 * Presents an XmlUser to the transcriptionist data service: names pass straight through and the
 * site list becomes the set of organizations.
 */
package MelvaVo;

import UserXml.XmlUser;

import com.syrobex.twl.integration.TranscriptionistDataServiceUser;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class TranscriptionistUserAdapter implements TranscriptionistDataServiceUser {
	private final XmlUser xmlUser;

	public TranscriptionistUserAdapter(final XmlUser xmlUser) {
		this.xmlUser = xmlUser;
	}

	@Override
	public Set<String> getOrganizations() {
		// Copying into a LinkedHashSet keeps the site order, drops duplicate sites, and is wrapped
		// so it cannot be changed.
		return Collections.unmodifiableSet(new LinkedHashSet<String>(xmlUser.getSites().getSiteList()));
	}

	@Override
	public String getUsername() {
		return xmlUser.getUsername();
	}

	@Override
	public String getFirstName() {
		return xmlUser.getFirstName();
	}

	@Override
	public String getLastName() {
		return xmlUser.getLastName();
	}
}
