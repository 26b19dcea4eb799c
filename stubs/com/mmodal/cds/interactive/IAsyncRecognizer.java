/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): lets the project's code compile and run without the engine. The engine is a native Windows
 * library, which is not installed here: what would create engine objects throws UnsatisfiedLinkError,
 * as a missing native library does.
 */
package com.mmodal.cds.interactive;

public interface IAsyncRecognizer {

    public enum RecognizerState {
        IDLE(0),
        RECORDING(1),
        PAUSED(2),
        PROCESSING(3),
        STOPPED(4);

        private final int mValue;

        RecognizerState(int value) {
            mValue = value;
        }

        public int intValue() {
            return mValue;
        }
    }

    int getRecognizerState();

    void addRecognizerListener(IRecognizerListener listener);

    void startSession(String authorId);

    void endSession();

    boolean isPaused();

    void pauseRecording();

    void resumeRecording();

    void setProperty(String name, String value);

    void addGrammarField(String name, boolean active, String grammar, float confidence);

    void addEmbeddedGrammarField(String name, boolean active, String grammar, float confidence);

    void addResultAnnotationLog(int level, String code, String message);

    void configureWord(UserWord word);

    UserWord[] getWordSequence(String text);

    void applyUserSettings(IUserSettings settings);

    void commitChanges();

    void commitChangesEagerly();
}
