/*
 * Base for roster listeners that care about only some events, so subclasses override just those
 * callbacks, dispose included.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.ContactInfo;

public class RosterEventAdapter implements RosterEventListener
{
	/**
	 * Every callback does nothing unless overridden.
	 */
	@Override
	public void itemUpdated(ContactInfo item)
	{}

	@Override
	public void itemAdded(ContactInfo item)
	{}

	@Override
	public void itemRemoved(ContactInfo item)
	{}

	@Override
	public void itemPresenceChanged(ContactInfo item)
	{}

	@Override
	public void dispose()
	{}

	@Override
	public void itemSelected(ContactInfo item)
	{}
}
