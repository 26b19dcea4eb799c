/*
 * Routes image-enhancement action commands to filter changes on the owning
 * ImageEnhancementActions, then refreshes the current image view.
 */
package MelvaVo;

import Viewer.Handler.BaseActionHandler;

import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementFilter;
import com.syrobex.lib.rendering.util.imageenhancement.ImageEnhancementUtils;

import java.awt.event.ActionEvent;

class ImageEnhancementActionHandler extends BaseActionHandler {

	final ImageEnhancementActions owner;

	ImageEnhancementActionHandler(ImageEnhancementActions owner) {
		this.owner = owner;
	}

	@Override
	public void executeAction(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		switch (actionCommand) {
			case "CYCLE_IMAGE_ENHANCEMENT":
				cycleFilter();
				break;
			case "CLEAR_IMAGE_ENHANCEMENT":
				owner.setFilter(ImageEnhancementUtils.IDENTITY);
				break;
			default:
				// Any other command is treated as a filter id; an unknown id maps to IDENTITY and
				// goes through the toggle path.
				ImageEnhancementFilter type = owner.filtersById.getOrDefault(actionCommand, ImageEnhancementUtils.IDENTITY);
				toggleFilter(type);
				break;
		}

		owner.imageViewSupplier.get().refreshView();
	}

	private void cycleFilter() {
		ImageEnhancementFilter current = owner.getActiveParameters().get().getImageEnhancement();
		ImageEnhancementFilter next = nextFilter(current);
		owner.setFilter(next);
		owner.preferenceStore.saveLastFilter(next);
	}

	/**
	 * IDENTITY is not in FILTERS, so indexOf gives -1 and the cycle starts at index 0; with two
	 * filters, SHARPEN goes to CLAHE and CLAHE wraps back to SHARPEN, never to IDENTITY.
	 */
	private ImageEnhancementFilter nextFilter(ImageEnhancementFilter current) {
		int currentIndex = ImageEnhancementFeature.FILTERS.indexOf(current);
		return ImageEnhancementFeature.FILTERS.get((currentIndex + 1) % ImageEnhancementFeature.FILTERS.size());
	}

	private void toggleFilter(ImageEnhancementFilter type) {
		// The preference is saved before the comparison, so choosing the active filter again turns
		// enhancement off but keeps it as the last filter.
		owner.preferenceStore.saveLastFilter(type);

		boolean isCurrent = type == owner.getActiveParameters().get().getImageEnhancement();
		ImageEnhancementFilter requested = isCurrent ? ImageEnhancementUtils.IDENTITY : type;
		owner.setFilter(requested);
	}
}
