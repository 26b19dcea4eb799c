package Viewer.Gui.ViewingArea;

class DatasetUpdateListener$2 implements Runnable {
    final DatasetUpdateListener listener;

    DatasetUpdateListener$2(DatasetUpdateListener datasetUpdateListener) {
        listener = datasetUpdateListener;
    }

    @Override
    public void run() {
        // No zoom refresh after disposal.
        if (listener.disposed) return;
        listener.owner.viewport.fireZoomEvent();
    }
}
