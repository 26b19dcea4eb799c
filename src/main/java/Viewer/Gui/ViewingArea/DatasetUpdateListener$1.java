package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageUpdateEvent;

class DatasetUpdateListener$1 implements Runnable {
    final ImageUpdateEvent event;
    final DatasetUpdateListener listener;

    DatasetUpdateListener$1(DatasetUpdateListener datasetUpdateListener, ImageUpdateEvent imageUpdateEvent) {
        listener = datasetUpdateListener;
        event = imageUpdateEvent;
    }

    @Override
    public void run() {
        // Updates queued before dispose may run after it, and are skipped then.
        if (listener.disposed) return;
        listener.owner.onImageUpdate(event);
    }
}
