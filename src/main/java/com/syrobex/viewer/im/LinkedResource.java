/*
 * Read-only description of a linked resource: its URL, title and description.
 */
package com.syrobex.viewer.im;

import java.net.URL;

public interface LinkedResource
{
	URL getUrl();

	String getTitle();

	String getDescription();
}
