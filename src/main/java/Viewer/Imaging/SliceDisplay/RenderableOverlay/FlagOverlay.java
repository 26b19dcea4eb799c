/*
 * Shows its character only when the image the overlay's renderer is displaying carries the
 * configured flag. Painting is inherited unchanged, and applicability is looked up afresh on each
 * call.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Graphics2D;

/**
 * FlagOverlay appears when the current image has the {@link FlagType} assigned to it.
 */
public class FlagOverlay extends CharacterOverlay {

    private final FlagType flagType;

    public FlagOverlay(FlagType flagType, String character) {
        super(character);
        this.flagType = flagType;
    }

	@Override
	public void paint(Overlay indicator, Graphics2D graphics, double x, double y) {
		super.paint(indicator, graphics, x, y);
	}
	
	@Override
    public boolean isApplicable(Overlay indicator) {
        return hasFlag(indicator);
    }

    /**
     * Resolves the id of the current image and uses it to fetch that image's state from the
     * current dataset. The flag read from that state's flags decides visibility, and nothing is
     * cached between calls.
     */
    private boolean hasFlag(Overlay indicator) {
    	SliceRenderer renderer = indicator.getRenderer();
    	ImageId imageId = renderer.getCurrentResolvedImageId();
    	return renderer.getCurrentImageDataset().getImageState(imageId).getImageFlags().getFlag(flagType);
    }
}
