package Viewer.Gui.ViewingArea;

class DatasetUpdateListener$3 implements Runnable {
    final Throwable error;
    final DatasetUpdateListener listener;

    DatasetUpdateListener$3(DatasetUpdateListener datasetUpdateListener, Throwable throwable) {
        listener = datasetUpdateListener;
        error = throwable;
    }

    @Override
    public void run() {
        // Errors that arrive after disposal are dropped without a message.
        if (listener.disposed) return;
        listener.owner.showLoadError(error);
    }
}
