/*
 * A task that closes one incoming streaming image when executed. A close failure goes to the
 * supplied handler or, when there is none, to the default debug log.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.logging.DebugManager;

class StreamingImageCloseTask implements StreamingImageTask {
    private final IncomingStreamingImage mStreamingImage;
    private final TaskExceptionHandler<StreamingImageException> mExceptionHandler;

    public StreamingImageCloseTask(IncomingStreamingImage streamingImage,
                                   TaskExceptionHandler<StreamingImageException> exceptionHandler) {
        mStreamingImage = streamingImage;
        mExceptionHandler = exceptionHandler;
    }

    @Override
    public IncomingStreamingImage getImage() {
        return mStreamingImage;
    }

    public TaskExceptionHandler<StreamingImageException> getExceptionHandler() {
        return mExceptionHandler;
    }

    @Override
    public long getSize() { 
        // Zero because closing carries no image data.
        return 0;
    }	
   
    @Override
    public void execute() {
        // Only StreamingImageException is caught here; any other exception from close leaves
        // execute.
        try {
            mStreamingImage.close();
        }
        catch (StreamingImageException sme) {
            // The handler is optional; with null, the failure is logged and execute returns
            // normally.
            if (mExceptionHandler == null) {
                DebugManager.getDefault().printException("Failed to close streaming image.", sme);
            }
            else {
                mExceptionHandler.handleException(sme);
            }
        }
    }
}
