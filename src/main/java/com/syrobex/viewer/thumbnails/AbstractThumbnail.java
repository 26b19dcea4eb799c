package com.syrobex.viewer.thumbnails;

import Viewer.StudyInfo.Series;

import com.google.common.base.Preconditions;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/** Provides some of the standard boilerplate code for common thumbnail implementations. */
public abstract class AbstractThumbnail implements ThumbnailItem {
    protected static final int BORDER_WIDTH = 1;
    /**
     * One border instance shared by every thumbnail, BORDER_WIDTH px wide.
     */
    protected static final Border BORDER = BorderFactory.createLineBorder(Color.DARK_GRAY, BORDER_WIDTH);

    private final Series studyInfo;

    /**
     * Creates a new instance.
     *
     * @param aStudyInfo the underlying source of information for this thumbnail (can't be null)
     */
    public AbstractThumbnail(Series aStudyInfo) {
        // A null argument throws NullPointerException here, so getStudyInfo never returns null.
        studyInfo = Preconditions.checkNotNull(aStudyInfo);
    }

    /**
     * @see com.syrobex.viewer.thumbnails.ThumbnailItem#getStudyInfo()
     */
    @Override
    public Series getStudyInfo() {
        return studyInfo;
    }
}
