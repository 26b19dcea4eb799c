/*
 * Channel registry for a JID without a resource: the constructor rejects any address that
 * JidUtils.isBareJid refuses, and setActive is ignored, so the channel is always active.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.JidUtils;

class BareJidChannel extends ChannelRegistryImpl {

    public BareJidChannel(Jid jid) {
        super(jid);
        if (!JidUtils.isBareJid(jid.getAddress())) {
            throw new IllegalArgumentException("Expected no resource JID. Got: " + jid);
        }
    }

    @Override
    public void setActive(boolean isActive) {
        // Always active
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
