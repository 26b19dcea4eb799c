/*
 * Supplies, for each view description, an optional image and the side it is anchored to, which
 * DefaultViewRenderer uses for drawing and overlay placement. ImageIconWrapper carries the main
 * image, an optional smaller icon for the top corner away from the anchor, and the anchor itself.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ui.IconFactory.ImageIconWrapper.ImageAnchor;

import javax.swing.ImageIcon;

public interface IconFactory
{
    /**
     * Returns null for both icon and anchor. DefaultViewRenderer then paints the label and puts
     * overlays at SOUTH_EAST.
     */
    IconFactory NULL_ICON_FACTORY = new IconFactory()
    {
        @Override
        public ImageIconWrapper getViewDescriptionIcon(final ViewDescription description)
        {
            return null;
        }

        @Override
        public ImageAnchor getViewDescriptionAnchor(final ViewDescription description)
        {
            return null;
        }
    };

    ImageIconWrapper getViewDescriptionIcon(ViewDescription description);

    ImageAnchor getViewDescriptionAnchor(ViewDescription description);

    /**
     * Holds the three values with no checks. Any of them may be null, and DefaultViewRenderer
     * treats a null anchor as left and a null top icon as no overlay.
     */
    public class ImageIconWrapper
    {
        public enum ImageAnchor
        {
            LEFT,
            RIGHT
        }

        private final ImageIcon mImageIcon;
        private final ImageIcon mTopOppositeAnchorImageIcon;
        private final ImageAnchor mImageAnchor;

        public ImageIconWrapper(final ImageIcon imageIcon, final ImageIcon topOppositeAnchorImageIcon, final ImageAnchor imageAnchor)
        {
            mImageIcon = imageIcon;
            mTopOppositeAnchorImageIcon = topOppositeAnchorImageIcon;
            mImageAnchor = imageAnchor;
        }

        public ImageIcon getImageIcon()
        {
            return mImageIcon;
        }

        public ImageIcon getTopOppositeAnchorImageIcon()
        {
            return mTopOppositeAnchorImageIcon;
        }

        public ImageAnchor getImageAnchor()
        {
            return mImageAnchor;
        }
    }
}
