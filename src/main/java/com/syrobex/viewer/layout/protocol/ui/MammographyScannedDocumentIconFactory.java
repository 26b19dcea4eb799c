/*
 * Singleton icon factory that gives every description the same icon, with no top-corner overlay
 * and no anchor. DefaultViewRenderer therefore draws the image at the left and puts overlays at
 * SOUTH_EAST.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.Icons;

import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ui.IconFactory.ImageIconWrapper.ImageAnchor;

import javax.swing.ImageIcon;

public class MammographyScannedDocumentIconFactory implements IconFactory
{
    static final MammographyScannedDocumentIconFactory mInstance = new MammographyScannedDocumentIconFactory();
    static final String mFileName = "ot.png";

    public static MammographyScannedDocumentIconFactory getInstance()
    {
        return mInstance;
    }

    @Override
    public ImageIconWrapper getViewDescriptionIcon(final ViewDescription viewDescription)
    {
        // The icon is requested from Icons on every call. The description is not consulted.
        final ImageIcon imageIcon = Icons.getIcon(mFileName);

        return new ImageIconWrapper(imageIcon, null, null);
    }

    @Override
    public ImageAnchor getViewDescriptionAnchor(final ViewDescription description)
    {
        return null;
    }
}
