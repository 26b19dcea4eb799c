package com.syrobex.viewer.thumbnails.provider;

import Viewer.StudyInfo.Series;

public interface StudyInfoResolver
{
    /**
     * Maps a series UID string to its Series object.
     */
    Series resolve(String seriesUid);
}
