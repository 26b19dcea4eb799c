/*
 * Callback an ImageRenderer calls around each render and when another render is wanted.
 */
package com.syrobex.lib.rendering;

/**
 * Told about render passes of an {@link ImageRenderer}: before and after each pass, and when the
 * pipeline needs another pass (for example because more image data arrived).
 */
public interface ImageRenderListener {

   void beginRenderPass();

   void endRenderPass();

   void needRenderPass();
}
