/*
 * Chooses a page renderer by the page's format compatibility. The constructor builds one renderer
 * each for image pages, unsupported formats and pages with no file, and getRenderer returns the
 * one registered for the page's value. The static factory makes a new registry, and so new
 * renderers, on every call, passing its arguments straight to the constructor. Within one registry
 * a renderer instance is reused for every page of the same kind.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ImageLoader;
import com.syrobex.rwl.workflow.scanneddoc.ui.PageViewerModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocController;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

import java.util.Map;

/**
 * Default implementation of {@link RendererRegistry} that registers
 * available renderers.
 */
public class DefaultRendererRegistry implements RendererRegistry {
	
	public static RendererRegistryFactory DEFAULT_RENDERER_FACTORY = new RendererRegistryFactory() {
		
		@Override
		public RendererRegistry createRendererRegistry(
				ScannedDocController controller, ImageLoader imageLoader,
				PageViewerModel pageViewerModel, UserPromptInterface dialogInterface,
				OpenDocumentTask openDocumentTask) {
			
			return new DefaultRendererRegistry(controller, 
					imageLoader, pageViewerModel, dialogInterface, openDocumentTask);
		}
		
	};

	/**
	 * Filled only by the constructor, with three entries; any compatibility value not among them
	 * makes getRenderer throw.
	 */
	private final Map<FormatCompatibility, PageViewerRenderer> mRenderers = Maps.newHashMap();

	public DefaultRendererRegistry(ScannedDocController scannedDocController,
			ImageLoader imageLoader, PageViewerModel pageViewerModel, UserPromptInterface dialogInterface,
			OpenDocumentTask openDocumentTask) {

		registerRenderer(FormatCompatibility.IMAGE, new ImagePageRenderer(scannedDocController, imageLoader,
				pageViewerModel));

		registerRenderer(FormatCompatibility.FORMAT_NOT_SUPPORTED, new NotSupportedDocumentPageRenderer(dialogInterface,
				openDocumentTask));

		registerRenderer(FormatCompatibility.NO_FILE, new NoFilePageRenderer());
	}

	/**
	 * @throws IllegalStateException
	 *           if no renderer is available for the provided page
	 */
	@Override
	public PageViewerRenderer getRenderer(ScannedDocumentPageModel pageModel) {
		final FormatCompatibility formatCompatibility = pageModel.getFormatCompatibility();
		// Checks presence first so that an unregistered value fails with its name in the message
		// instead of returning null.
		if (!mRenderers.containsKey(formatCompatibility)) {
			throw new IllegalStateException("No renderer defined for "+formatCompatibility);
		}
		return mRenderers.get(formatCompatibility);
	}

	/**
	 * Registering the same compatibility twice keeps only the later renderer.
	 */
	private void registerRenderer(FormatCompatibility compatibility, PageViewerRenderer renderer) {
		mRenderers.put(compatibility, renderer);

	}

}
