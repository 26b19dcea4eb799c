/*
 * Callback that receives each instant-messaging order delivered to it.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.InstantMessagingOrder;

public interface MessageListener
{
	void onMessage(final InstantMessagingOrder order);
}
