/*
 * Looks up rendering parameters for one image, a seam that tests can replace.
 */
package com.syrobex.viewer.mammotomo;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;

@VisibleForTesting
interface ImageParametersSource {
    ImageParameters getImageParameters(ImageId imageId);
}
