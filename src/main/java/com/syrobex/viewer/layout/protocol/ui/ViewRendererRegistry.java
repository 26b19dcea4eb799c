/*
 * Maps dataset type classes to the renderer that draws views of them. A single private instance is
 * filled when the class loads, with default renderers for the mammography view type and the
 * scanned-document type. The static lookups never return null.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.MammographyScannedDocumentDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.ui.MammographyIconFactory;

import java.util.HashMap;
import java.util.Map;

public final class ViewRendererRegistry {

	private static final ViewRendererRegistry mInstance = new ViewRendererRegistry();

	private final Map<Class<? extends DatasetType>, ViewRenderer> mViewRenderers =
			new HashMap<Class<? extends DatasetType>, ViewRenderer>();

	private ViewRendererRegistry() {
		registerViewRenderer(MammographyViewDatasetType.class,
				new DefaultViewRenderer(MammographyIconFactory.getInstance()));
		registerViewRenderer(MammographyScannedDocumentDatasetType.class,
				new DefaultViewRenderer(MammographyScannedDocumentIconFactory.getInstance()));
	}

	private void registerViewRenderer(Class<? extends DatasetType> datasetClass, ViewRenderer viewRenderer) {
		mViewRenderers.put(datasetClass, viewRenderer);
	}

	public static ViewRenderer getViewRenderer(Class<? extends DatasetType> datasetType) {
		// HashMap lookup by Class matches the exact class only, not superclasses.
		ViewRenderer viewRenderer = mInstance.mViewRenderers.get(datasetType);
		if (viewRenderer != null) {
			return viewRenderer;
		}
		// An unregistered type gets a new default renderer backed by the null icon factory on each
		// call; it is not cached.
		return new DefaultViewRenderer(IconFactory.NULL_ICON_FACTORY);
	}

	public static ViewRenderer getUnsupportedViewRenderer() {
		// A new message renderer is made on every call.
		return new MessageViewRenderer();
	}
}
