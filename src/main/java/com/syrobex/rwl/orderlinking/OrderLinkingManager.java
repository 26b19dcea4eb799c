/*
 * Extends OrderLinker with an init step that takes the dictation system manager tracker and a
 * parent component. NULL_INSTANCE is an IdentityOrderLinkingManager for callers that need no
 * linking.
 */
package com.syrobex.rwl.orderlinking;

import com.syrobex.rwl.dictation.DictationSystemManagerTracker;

import java.awt.Component;

/**
 * The order linker of the worklist: it links through the linker of the current dictation system,
 * which it follows once initialised.
 */
public interface OrderLinkingManager extends OrderLinker {

    /**
     * The manager used when order linking is off: every order stays on its own.
     */
    OrderLinkingManager NULL_INSTANCE = new IdentityOrderLinkingManager();

    void init(DictationSystemManagerTracker dictationSystemManagerTracker, Component parentComponent);
}
