/*
 * Orientation filter that accepts a slice normal only when FoviaViewHelper.areParallel finds it
 * parallel to the normal fixed at construction; copyTools uses it to match slices.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.OrientationFilter;

final class NormalOrientationFilter implements OrientationFilter {

    final Coordinate4D normal;

    NormalOrientationFilter(Coordinate4D normal) {
        this.normal = normal;
    }

    @Override
    public boolean acceptOrientation(Coordinate4D normal) {
        return FoviaViewHelper.areParallel(normal, this.normal);
    }
}
