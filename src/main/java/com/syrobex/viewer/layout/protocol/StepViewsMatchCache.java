/*
 * Holds a step's view match result over image datasets and can be invalidated.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Imaging.Dataset.ImageDataset;

public interface StepViewsMatchCache {

    StepViewsMatchResult<ImageDataset> getMatchResult();

    void invalidate();
}
