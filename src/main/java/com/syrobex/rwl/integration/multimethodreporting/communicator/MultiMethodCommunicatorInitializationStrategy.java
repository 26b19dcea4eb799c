/*
 * Supplies the launch settings for running the multi-method application with the built-in
 * dictation system. The command-line flags come from the user's preference parameters. The Java
 * executable, library path and class path are taken from the running JVM, so the child process
 * uses the same runtime and classes.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplicationParameters;

import java.io.File;

/**
 * this implementation of the InitializationStrategy is specific to the integration of MultiMethodReporting with the InteleDictateSystem
 */
public class MultiMethodCommunicatorInitializationStrategy extends AbstractCommunicatorInitializationStrategy {

    public MultiMethodCommunicatorInitializationStrategy(DictationSystemEnum dictationSystem,
                                                         WorklistDataService dataService,
                                                         DictationSystemPreferenceParameters preferenceParameters) {
        super(dictationSystem, dataService, preferenceParameters);
    }

    @Override
    public void init() throws MultiMethodInitializationException {

    }

    @Override
    public ImmutableList<String> getLaunchParameters() {
        ImmutableList.Builder<String> builder = ImmutableList.builder();

        builder.add("-inteleDictationSystem");
        // The two-argument add() appends two separate list elements: the flag, then the username.
        builder.add("-pacsUsername", getPacsUsername());
        if (getPreferenceParameters().getMultiMethodWithInteleDictationBeepBeforeRecording()) {
            builder.add("-beepBeforeRecording");
        }
        if (getPreferenceParameters().getMultiMethodWithInteleDictationAllowClickToRecord()) {
            builder.add("-allowClickToRecord");
        }
        // Unlike the neighbouring flags, this one is added regardless of any preference.
        builder.add("-userCanSendToTranscriptionist");
        if (getPreferenceParameters().getUserCanEditReportSectionTitles()) {
            builder.add("-userCanEditReportSectionTitles");
        }

        if (getPreferenceParameters().getMultiMethodWithInteleDictationAlwaysOnTop()) {
            builder.add("-alwaysOnTop");
        }

        // The preference value is converted into the argument format by
        // ExternalApplicationParameters.
        builder.add("-speechMikeButtonMapping", generateSpeechMikeMapping());

        return builder.build();
    }

    private String generateSpeechMikeMapping() {
        return ExternalApplicationParameters.generateSpeechMikeMapping(getPreferenceParameters().getMultiMethodWithInteleDictationSpeechMikeMapping());
    }

    @Override
    public String getJavaExe() {
        // Builds the path to the java launcher of the current JVM; for example, java.home
        // "/opt/jre" gives "/opt/jre/bin/java".
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }

    @Override
    public String getJavaLibraryPath() {
        // Returns the current JVM's value as is; System.getProperty gives null if the property is
        // unset.
        return System.getProperty("java.library.path");
    }

    @Override
    public String getJavaClassPath() throws MultiMethodInitializationException {
        return System.getProperty("java.class.path");
    }
}
