/*
 * Event whose source is the library item model that changed and which carries the resulting view
 * description.
 */
package com.syrobex.viewer.layout.protocol.manager.viewlibrary;

import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;

import java.util.EventObject;

public class ViewDescriptionChangeEvent extends EventObject {

	private final ViewDescription mNewViewDescription;

	public ViewDescriptionChangeEvent(LibraryItemModel<ViewDescription> source, ViewDescription item) {
		super(source);
		mNewViewDescription = item;
	}

	public ViewDescription getNewViewDescription() {
		return mNewViewDescription;
	}
}
