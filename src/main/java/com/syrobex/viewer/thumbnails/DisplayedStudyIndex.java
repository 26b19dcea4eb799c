/*
 * Keeps an immutable index of the navigator model's displayed studies, keyed by the value each
 * study returns from getLayout, and tells registered listeners when that index changes. The
 * constructor registers a property listener for DisplayedStudyModels and then builds the first
 * index. Each event rebuilds the index, and listeners are notified only if the result differs from
 * the current one. refresh detaches that property listener, after which the index no longer
 * follows the model.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorStudyModel;
import com.syrobex.worklist.integration.OrderId;

import java.beans.PropertyChangeListener;
import java.util.List;

public class DisplayedStudyIndex implements ThumbnailDataSource {

    private final ThumbnailNavigatorModel model;
    private final List<ThumbnailStudiesListener> listeners = Lists.newArrayList();
    private final PropertyChangeListener modelListener;
    private ImmutableMultimap<OrderId, SeriesSummary> studiesByOrder;

    public DisplayedStudyIndex(ThumbnailNavigatorModel model) {
        this.model = model;
        this.modelListener = createModelListener();
        registerModelListener();
        this.studiesByOrder = buildStudiesByOrder();
    }

    @Override
    public ImmutableMultimap<OrderId, SeriesSummary> getDisplayedStudies() {
        return studiesByOrder;
    }

    /**
     * Entries follow the model's displayed study order, and several studies that share a key all
     * stay under that key.
     */
    private ImmutableMultimap<OrderId, SeriesSummary> buildStudiesByOrder() {
        ImmutableMultimap.Builder<OrderId, SeriesSummary> builder = ImmutableMultimap.builder();
        model.getDisplayedStudyModels()
            .stream()
            .map(ThumbnailNavigatorStudyModel::getStudy)
            .forEachOrdered(study -> builder.put(study.getLayout(), study));
        return builder.build();
    }

    private PropertyChangeListener createModelListener() {
        return event -> {
            ImmutableMultimap<OrderId, SeriesSummary> newStudies = buildStudiesByOrder();
            // Comparing the whole multimaps avoids notifying listeners on events that leave the
            // index unchanged.
            if (!studiesByOrder.equals(newStudies)) {
                studiesByOrder = newStudies;
                listeners.forEach(ThumbnailStudiesListener::displayedThumbnailStudiesChanged);
            }
        };
    }

    private void registerModelListener() {
        model.addPropertyChangeListener(ThumbnailNavigatorModel.DisplayedStudyModels, modelListener);
    }

    @Override
    public void addListener(ThumbnailStudiesListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ThumbnailStudiesListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void refresh() {
        model.removePropertyChangeListener(modelListener);
    }

}
