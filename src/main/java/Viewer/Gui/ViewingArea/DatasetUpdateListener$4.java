package Viewer.Gui.ViewingArea;

class DatasetUpdateListener$4 implements Runnable {
    final DatasetUpdateListener listener;

    DatasetUpdateListener$4(DatasetUpdateListener datasetUpdateListener) {
        listener = datasetUpdateListener;
    }

    @Override
    public void run() {
        // After disposal the study status is no longer checked.
        if (listener.disposed) return;
        listener.owner.onDatasetReady();
    }
}
