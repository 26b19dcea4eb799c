package com.syrobex.viewer.thumbnails.provider;

import Viewer.StudyInfo.Series2;

public interface StudyInfoResolver
{
    /**
     * Maps a series UID string to its Series2 object.
     */
    Series2 resolve(String seriesUid);
}
