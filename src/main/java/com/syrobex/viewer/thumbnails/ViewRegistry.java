/*
 * Records which mammography view each registered image key shows, in registration order, so that
 * keys sharing a view can be labelled by position, such as "2/3". Registering or unregistering a
 * key calls the listener of every other key whose view equals it, when that view is non-null, so
 * those keys can recompute their labels.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.viewer.thumbnails.provider.ImageKey;

import java.util.Map;

public class ViewRegistry {

    /**
     * Insertion order decides each key's index in getPositionLabel; views may be null.
     */
    private final Map<ImageKey, MammographyView> views = Maps.newLinkedHashMap();
    private final Map<ImageKey, ViewListener> callbacks = Maps.newHashMap();

    public void register(ImageKey imageKey, MammographyView view, ViewListener callback) {
        Preconditions.checkNotNull(imageKey);
        Preconditions.checkNotNull(callback);
        Preconditions.checkState(!views.containsKey(imageKey));

        callbacks.put(imageKey, callback);
        views.put(imageKey, view);
        // Runs after both puts, so every notified listener already sees the new key counted.
        notifyOthers(imageKey, view);
    }

    public void unregister(ImageKey imageKey) {
        Preconditions.checkNotNull(imageKey);
        Preconditions.checkState(views.containsKey(imageKey));
        Preconditions.checkState(callbacks.get(imageKey) != null);

        MammographyView view = views.get(imageKey);
        views.remove(imageKey);
        callbacks.remove(imageKey);

        notifyOthers(imageKey, view);
    }

    private void notifyOthers(ImageKey key, MammographyView view) {
        for (Map.Entry<ImageKey, MammographyView> entry : views.entrySet()) {
            if (!entry.getKey().equals(key)) {
                if (view != null && view.equals(entry.getValue())) {
                    callbacks.get(entry.getKey()).onChange();
                }
            }
        }
    }

    public String getPositionLabel(ImageKey key) {
        // Containment, not a null lookup, decides registration, because a key may map to a null
        // view; an unknown key throws IllegalStateException.
        Preconditions.checkState(views.containsKey(key));

        MammographyView view = views.get(key);
        if (view == null) {
            return "";
        } else {
            int numberOfInstances = 0;
            int indexOfThisInstance = 0;
            for (Map.Entry<ImageKey, MammographyView> entry : views.entrySet()) {
                if (view.equals(entry.getValue())) {
                    numberOfInstances += 1;
                }
                if (key.equals(entry.getKey())) {
                    indexOfThisInstance = numberOfInstances;
                }
            }
            // Example: keys A, B and C are registered in that order with equal views; for B the
            // loop counts 1 at A, 2 at B (index 2) and 3 at C, giving "2/3"; a view held by one
            // key gives "".
            return numberOfInstances == 1 ? "" : indexOfThisInstance + "/" + numberOfInstances;
        }
    }
}
