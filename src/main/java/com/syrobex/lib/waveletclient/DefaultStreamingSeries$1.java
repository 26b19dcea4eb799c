package com.syrobex.lib.waveletclient;

/**
 * Error handler for a close task. It logs the failure with the image's text and does not rethrow.
 */
class DefaultStreamingSeries$1 implements TaskExceptionHandler<StreamingImageException>
{
	final DefaultStreamingSeries series;
	
	final IncomingStreamingImage image;

	DefaultStreamingSeries$1(DefaultStreamingSeries series, IncomingStreamingImage image)
	{
		this.series = series;
		this.image = image;
	}

	@Override
	public void handleException(StreamingImageException exception)
	{
		series.mPrefixLog.error("Error closing image (" + image.toString() + "): ", exception);	
	}
}
