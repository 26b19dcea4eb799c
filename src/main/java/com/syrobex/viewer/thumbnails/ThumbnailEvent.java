package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.imaging.series.PersistentImageId;

import java.util.EventObject;

/**
 * Represents actions that can be performed on thumbnails such as mouse selection
 * events.
 */
public class ThumbnailEvent extends EventObject {
    /**
     * Constructs a ThumbnailEvent object.
     *
     * @param source the Object on which the Event initially occurred.
     * @throws IllegalArgumentException if source is null.
     */
    public ThumbnailEvent(PersistentImageId source) {
        // The image id is the event source; a null id makes EventObject throw
        // IllegalArgumentException.
        super(source);
    }
    
    public PersistentImageId getImageId() {
        // The cast always holds because the only constructor takes a PersistentImageId.
        return (PersistentImageId)getSource();
    }
}
