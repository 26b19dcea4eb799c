/*
 * Gathers frame time strings: every value reaching this node is passed straight to a single list
 * node built for VALUE items, and getValues returns that list's items.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import java.util.Vector;

public class FrameTimeVectorNode extends TagNode
{
	private ListNode mFrameTimeValues = new ListNode("VALUE");

	public FrameTimeVectorNode(int inNodeDepth)
	{
		super(inNodeDepth);
	}

	@Override
	void processTagValue(String[] inTags, int inIndex, String inValue)
	{
		mFrameTimeValues.processTagValue(inTags, inIndex, inValue);
	}

	Vector<String> getValues()
	{
		return mFrameTimeValues.getItems();
	}
}
