package com.syrobex.rwl.util;

import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider.LocalImageCountUpdateEvent;

/**
 * There is one callback per local image count refresh. The event type comes from
 * CachedLocalImageCountProvider.
 */
public interface ImageCountListener {
   /**
    * Notifies that local image counts were refreshed.
    * 
    * @param event
    *           The event containing the update.
    */
   public void imageCountRefreshed(LocalImageCountUpdateEvent event);
}
