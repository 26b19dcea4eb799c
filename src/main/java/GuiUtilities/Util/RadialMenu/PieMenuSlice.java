/*
 * Splits the full circle into angular slices for the radial menu's elements, with all angles in
 * radians. computePieMenuSlices first sizes one step from the total sub-slice count of the
 * non-primary elements. It then walks those elements in order, giving each one a contiguous span
 * of that many steps. A pie-menu element also gets one one-step child slice for each of its
 * primary items.
 */
package GuiUtilities.Util.RadialMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieMenuSlice {
    private final double mSliceStart;
    private final double mSliceAngleExtent;
    private final PieMenuElement mElement;
    private final List<PieMenuSlice> mSubSLices;

    public PieMenuSlice(final double sliceStart, final double sliceAngleExtent, final PieMenuElement element,
                        final List<PieMenuSlice> pieInfos) {
        mSliceStart = sliceStart;
        mSliceAngleExtent = sliceAngleExtent;
        mElement = element;
        mSubSLices = pieInfos;
    }

    public double getSliceStartAngle() {
        return mSliceStart;
    }

    public double getSliceAngleExtent() {
        return mSliceAngleExtent;
    }

    public List<PieMenuSlice> getSubSlices() {
        return mSubSLices;
    }

    public PieMenuElement getElement() {
        return mElement;
    }

    public static List<PieMenuSlice> computePieMenuSlices(final List<PieMenuElement> elements) {
        final double angleStep = calculateStepRadian(elements);
        // Starting half a step below zero centers the first one-step slice on angle 0.
        double currentAngleStart = -angleStep / 2;
        final List<PieMenuSlice> pieInfos = new ArrayList<>();
        for (final PieMenuElement element : elements) {
            if (element.isPrimary()) {
                continue;
            }
            final List<PieMenuSlice> subSlices = new ArrayList<>();
            if (element.isPieMenu()) {
                // Children start at the parent's own start angle and advance one step each, so
                // they are laid out across the parent's span.
                double subMenuCurrentAngleStart = currentAngleStart;
                for (final PieMenuElement child : element.getPrimaryItems()) {
                    subSlices.add(
                        new PieMenuSlice(subMenuCurrentAngleStart, angleStep, child, Collections.<PieMenuSlice>emptyList()));
                    subMenuCurrentAngleStart += angleStep;
                }
            }

            // Example: A with 1 sub-slice, pie menu B with 2 and C with 1 give a step of π/2. A
            // spans -π/4 to π/4. B starts at π/4 with an extent of π, and its children sit at π/4
            // and 3π/4. C starts at 5π/4.
            pieInfos.add(
                new PieMenuSlice(currentAngleStart, element.getSubSliceCount() * angleStep, element, subSlices));
            currentAngleStart += element.getSubSliceCount() * angleStep;
        }
        return pieInfos;
    }

    /**
     * Primary elements are skipped here just as in computePieMenuSlices, so the spans placed there
     * add up to one full turn.
     */
    private static double calculateStepRadian(final List<PieMenuElement> elements) {
        int totalSlices = 0;
        for (final PieMenuElement element : elements) {
            if (element.isPrimary()) {
                continue;
            }
            totalSlices += element.getSubSliceCount();
        }
        return 2 * Math.PI / totalSlices;
    }
}
