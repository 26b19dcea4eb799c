/*
 * Two builders for views; cellIndex is the flat cell index that GridSlot.acceptDrop receives.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageDataset;

/**
 * Builds the series views that the cells of a viewing area show.
 */
public interface SeriesElementFactory {

    SeriesView createElement(int cellIndex, ImageDataset series);

    SeriesView createEmptyElement(int cellIndex);
}
