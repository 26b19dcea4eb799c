/*
 * Contract for preparing a communicator: init sets up the dictation system, and the other methods
 * give the Java executable, library path, class path and launch parameters.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.dictation.DictationSystemFactory;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;

public interface CommunicatorInitializationStrategy {
    void init() throws DictationSystemFactory.DictationSystemInitializationException;
    ImmutableList<String> getLaunchParameters();
    String getJavaExe();
    String getJavaLibraryPath();
    /**
     * Only the class path lookup may fail with MultiMethodInitializationException.
     */
    String getJavaClassPath() throws MultiMethodInitializationException;
}
