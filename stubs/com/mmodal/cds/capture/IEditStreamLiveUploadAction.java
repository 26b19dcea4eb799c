/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): lets the project's code compile and run without the engine. The engine is a native Windows
 * library, which is not installed here: what would create engine objects throws UnsatisfiedLinkError,
 * as a missing native library does.
 */
package com.mmodal.cds.capture;

public interface IEditStreamLiveUploadAction extends IAction {

    void addActionListener(IActionListener listener);

    void removeActionListener(IActionListener listener);

    boolean checkServer(int attempts, int timeoutSeconds, String url);

    void enableCdsRedirect(boolean enable);

    String prepareSession(String externalId, String authorId);

    void setJobDefinition(ICaptureJob job);

    void setupComplete();

    void setDraftTimeout(int timeout);

    String getExternalId();

    Integer getErrorCode();

    String getErrorDetail();

    int getCommunicationStatus();

    long estimateDraftAvailabilityMs();
}
