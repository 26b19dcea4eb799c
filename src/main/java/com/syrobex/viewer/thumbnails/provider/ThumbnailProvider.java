/*
 * Operations a thumbnail provider offers as a TaskState: descriptor and thumbnail lookups,
 * resizing one thumbnail, and reacting to series reloads, refreshes and newly created datasets.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.TaskState;

import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public interface ThumbnailProvider extends TaskState {

    ImmutableList<ThumbnailDescriptor> getDescriptors();

    Optional<Thumbnail> getThumbnail(ImageKey key);

    void updateThumbnail(ImageKey key, int size);

    void reloadSeries(boolean dataChanged);

    void refresh();

    void addDataset(ImageDataset dataset);

}
