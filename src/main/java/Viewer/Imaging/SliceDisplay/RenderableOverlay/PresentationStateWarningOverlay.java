/*
 * Warning overlay for a presentation held in the value source keyed by this class, shown only when
 * that presentation has an active presentation state. Each applicability check rebuilds the HTML
 * tooltip from the display constraints, and it switches to the square icon when a non-square pixel
 * aspect ratio is present. Later paint and getTooltip calls use whatever that check last set.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Util.ValueSource;

import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser.PixelAspectRatio;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;
import com.syrobex.viewer.presentation.ImageViewPresentation;

public class PresentationStateWarningOverlay extends WarningOverlay {

    private static final String SQUARE_WARNING_ICON = "warning-square.png";

    @Override
    public boolean isApplicable(Overlay indicator) {
        ValueSource valueSource = indicator.getValueSource(PresentationStateWarningOverlay.class);
        // A missing source, or one whose value is not yet available, hides the warning.
        if (valueSource != null && valueSource.isValueAvailable()) {
            ImageViewPresentation presentation = (ImageViewPresentation) valueSource.getValue();
            if (!presentation.hasActivePresentation()) {
                return false;
            }

            DisplayParametersConstraints constraints = presentation.getConstraints();
            if (constraints.getNonSquarePixelAspectRatio().isPresent()) {
                // Nothing in this class sets the icon name back, so after this the square icon
                // stays in use on this instance.
                setIconName(SQUARE_WARNING_ICON);
            }

            setTooltip(buildMessage(constraints));
            return true;
        }
        return false;
    }
    
    /**
     * Builds the tooltip in three parts. The headline adds "with exceptions" when any of five
     * constraint flags is set. An optional line gives the unapplied vertical:horizontal ratio, and
     * a final hint is chosen by the modality LUT and scale-to-fit flags.
     */
    private static String buildMessage(DisplayParametersConstraints constraints) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><body>");
        
        if (constraints.isModalityLutIgnored() || constraints.isVoiLutIgnored() || constraints.isForcedScaleToFit()
                || constraints.getNonSquarePixelAspectRatio().isPresent() || constraints.isTrueSize()) {
            sb.append("Third-party presentation states imported with exceptions.");
        } else {
            sb.append("Third-party presentation states imported.");
        }
        
        if (constraints.getNonSquarePixelAspectRatio().isPresent()) {
            PixelAspectRatio aspectRatio = constraints.getNonSquarePixelAspectRatio().get();
            sb.append("<br>Pixel aspect ratio of ").append(aspectRatio.getAspectRatioVertical()).append(":");
            sb.append(aspectRatio.getAspectRatioHorizontal()).append(" is not applied.");
        }

        // Modality LUT ignored together with forced scale-to-fit gives the combined hint, and
        // modality LUT ignored alone gives the window-leveling hint. Every other case, such as VOI
        // LUT ignored alone, gives the general hint.
        if (constraints.isModalityLutIgnored() && constraints.isForcedScaleToFit()) {
            sb.append("<br>Manual window leveling and other adjustments may be required.");
        } else if (constraints.isModalityLutIgnored()) {
            sb.append("<br>Manual window leveling may be required.");
        } else {
            sb.append("<br>Manual adjustments may be required.");
        }
        sb.append("</body></html>");
        return sb.toString();
    }
}
