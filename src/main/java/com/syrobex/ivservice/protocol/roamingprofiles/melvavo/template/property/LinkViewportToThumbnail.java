package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

/**
 * Same key for every instance; a null option fails only when getValue is called.
 */
public class LinkViewportToThumbnail implements Property {

    private final LinkViewportToThumbnail$Option mOption;
    /**
     * Public, static and not final, so assigning it changes the key of every instance.
     */
    public static String mKey = "/Gui/Link Viewports to Thumbnails";

    public LinkViewportToThumbnail(LinkViewportToThumbnail$Option option) {
        mOption = option;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getValue() {
        return mOption.getValue();
    }
}
