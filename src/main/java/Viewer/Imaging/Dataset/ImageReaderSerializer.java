/*
 * Runs one background thread that reads images for queued ImageReadTasks, one image per step. The
 * work queue's select strategy is given this instance; setStudyInfo records the study and raises
 * pendingWork, which makes the current task give way once it has no active images left.
 * getInstance creates the instance and starts its thread on the first call.
 */
package Viewer.Imaging.Dataset;

import DataStructures.WorkQueue;

import Viewer.StudyInfo.SeriesKey;
import Viewer.Util.Log;

public class ImageReaderSerializer implements Runnable {
    
    private static ImageReaderSerializer instance = null;
    
    final private WorkQueue workQueue;
    
    private volatile boolean pendingWork = false;
    
	// The study that is currently being loaded; setting it marks pending work.
    private SeriesKey studyInfo;
    
    private ImageReadTask currentTask = null;
    
    private Thread workerThread;
    

    ImageReaderSerializer() {
        workQueue = new WorkQueue(new StudyImageSelectStrategy(this));
        workerThread = new Thread(this, "ImageReaderSerializer");
    }
    
    public void enqueue(ImageReadTask task) {
        if (task != null) {
            workQueue.addWork(task);
        }
    }
    
    final synchronized SeriesKey getStudyInfo() {
        return studyInfo;
    }
    
    public synchronized void markPendingWork() {
        pendingWork = true;
    }
    
	public synchronized void setStudyInfo(SeriesKey studyInfo) {
		this.studyInfo = studyInfo;
        markPendingWork();
	}

	private synchronized void clearPendingWork() {
	    pendingWork = false;
	}
	
	public void run() {
		// wait for work to be available
		while (true) {
			readNextImage();
		}
	}

	private void readNextImage() {
		try {
			processOneTask();
		} catch (Throwable e) {
			// be sure not to let any exception take down this thread.
			Log.logException("Error on read image", e);
		}
	}


	void processOneTask() {
	    // Takes a task when none is held; otherwise switches when the current task has finished,
	    // or when new work was flagged and the task has no active images to read. An unfinished
	    // task goes back on the queue so its remaining images are read later, and the flag is
	    // cleared on every switch.
	    if (currentTask == null) {
	        currentTask = (ImageReadTask) workQueue.getWork();
	    }
	    else if (!currentTask.hasPendingImages() || (pendingWork && !currentTask.hasRelevantImages())) {
	        if (currentTask.hasPendingImages()) {
	            workQueue.addWork(currentTask);
	        }
            clearPendingWork();
	        currentTask = null;
            currentTask = (ImageReadTask) workQueue.getWork();
	    }
	    currentTask.processNext();
	}
	
	public static ImageReaderSerializer getInstance() {
	    if (instance == null) {
	        instance = new ImageReaderSerializer();
	        instance.workerThread.start();
	    }
	    return instance;
	}
    
}
