/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): lets the project's code compile and run without the engine. The engine is a native Windows
 * library, which is not installed here: what would create engine objects throws UnsatisfiedLinkError,
 * as a missing native library does.
 */
package com.mmodal.cds.interactive;

public interface IUserSettings {

    UserWord[] getWords();

    UserWord getWord(String internalForm);

    void configureWord(UserWord word);

    void removeWord(String internalForm);

    String[] getParentIds();

    void setParentIds(String[] parentIds);
}
