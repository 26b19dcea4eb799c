/*
 * Abstract listener for the single Com32Server event; a subclass receives each raised event as one
 * JComVariant array.
 */
package com.syrobex.lib.com32bridge.ezjcom;

import ezjcom.JComVariant;

/**
 * Event interface of the Com32Server COM class (as the EZ JCom wrapper generator makes it): the
 * server raises one event whose payload is the co-class id, an unused slot, the method index and
 * the arguments last-first.
 */
public abstract class _ICom32ServerEvents {

   public abstract void eventReceived(JComVariant[] payload);
}
