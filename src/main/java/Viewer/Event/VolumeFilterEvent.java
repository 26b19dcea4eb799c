/*
 * Reports a volume rendering filter type chosen for an image view; getView casts the source back
 * and getFilterType returns the filter unchanged.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.EventObject;

public class VolumeFilterEvent extends EventObject {
    private final FilterType filter;

    public VolumeFilterEvent(final ImageView source, final FilterType filter) {
        super(source);
        this.filter = filter;
    }

    public ImageView getView() {
        return (ImageView)getSource();
    }

    public FilterType getFilterType() {
        return filter;
    }
}
