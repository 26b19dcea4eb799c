/*
 * Gives access to an IconRenderer from whatever object implements it.
 */
package com.syrobex.viewer.layout.protocol.ui.util;

public interface IconRendererProvider {
	IconRenderer getIconRenderer();
}
