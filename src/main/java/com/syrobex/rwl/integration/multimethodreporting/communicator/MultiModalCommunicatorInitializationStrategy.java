/*
 * Prepares and describes the launch of the external reporting process for the M*Modal dictation
 * system. init installs or upgrades the M*Modal components through an upgrader. The getters then
 * assemble the command line: the java launcher of the running JVM, a library path with the M*Modal
 * home placed first, a class path that appends the M*Modal jars to this JVM's own class path, and
 * program arguments built from the site configuration and the user's preferences. getJavaClassPath
 * reads the jars present in the M*Modal home, so its result reflects whatever init has installed.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.integration.multimethodreporting.MmrUtils;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplicationParameters;
import com.syrobex.rwl.integration.multimethodreporting.upgrader.MultiModalUpgradable;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.upgrader.client.Upgrader;
import com.syrobex.upgrader.client.exception.UpgradePackageNotAvailableException;

import java.io.File;

/**
 * this implementation of the InitializationStrategy is specific to the integration of MultiMethodReporting with the
 * M*Modal dictation system: the M*Modal components are installed or upgraded first, and the external application
 * runs with their jars and native libraries.
 */
public class MultiModalCommunicatorInitializationStrategy extends AbstractCommunicatorInitializationStrategy {

    /**
     * The upgrade cache, under the temp directory.
     */
    private static final String UPGRADE_CACHE_DIRECTORY = "mmr";

    /**
     * Only forwards to the base class, which keeps the dictation system, data service and
     * preferences that the getters below read back.
     */
    public MultiModalCommunicatorInitializationStrategy(DictationSystemEnum dictationSystem,
                                                        WorklistDataService dataService,
                                                        DictationSystemPreferenceParameters preferenceParameters) {
        super(dictationSystem, dataService, preferenceParameters);
    }

    /**
     * Installs or upgrades the M*Modal components, showing the progress.
     */
    @Override
    public void init() throws MultiMethodInitializationException {
        // A new upgrader is built on every init call for the M*Modal upgradable, using the mmr
        // cache directory.
        Upgrader upgrader = MultiModalLauncherUtils.createMultiMethodUpgrader(new MultiModalUpgradable(),
                getWorklistDataService(), UPGRADE_CACHE_DIRECTORY);
        try {
            MultiModalLauncherUtils.upgradeWithDialog(Optional.absent(), upgrader, getDictationSystemType());
        } catch (UpgradePackageNotAvailableException e) {
            // A missing upgrade package becomes an initialization failure with the same message.
            // Unchecked exceptions from the upgrade are not caught here.
            throw new MultiMethodInitializationException(e.getMessage(), e);
        }
    }

    /**
     * The dictation-system flag and the PACS user name, then the M*Modal department and domain of
     * the site, the optional preference flags, then the SpeechMike mapping. Value options take the
     * next element as their value.
     */
    @Override
    public ImmutableList<String> getLaunchParameters() {
        // The Guava builder keeps insertion order, so the arguments reach the process in exactly
        // the order they are added below.
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        // The site configuration is read once and then supplies the department, the domain and the
        // transcriptionist flag.
        SiteConfiguration siteConfiguration = getWorklistDataService().getSiteConfiguration();

        builder.add(ExternalApplicationParameters.M_MODAL_DICTATION_SYSTEM_ENABLED);
        // The two-argument add places the option and its value as consecutive elements.
        builder.add(ExternalApplicationParameters.PACS_USERNAME_ARGUMENT, getPacsUsername());
        // Department and domain are skipped entirely when blank, so an option never appears
        // without its value. For example, a blank domain adds neither the domain option nor a
        // value.
        addIfSet(builder, ExternalApplicationParameters.MULTI_MODAL_DEPARTMENT, siteConfiguration.getMModalDepartment());
        addIfSet(builder, ExternalApplicationParameters.MULTI_MODAL_DOMAIN, siteConfiguration.getMModalDomain());
        // Each boolean preference adds a bare flag with no value; when the preference is false,
        // nothing is added.
        if (getPreferenceParameters().getMultiModalBeepBeforeRecording()) {
            builder.add(ExternalApplicationParameters.BEEP_BEFORE_RECORDING);
        }
        if (getPreferenceParameters().getMultiModalBeepOnRecognizedVoiceCommands()) {
            builder.add(ExternalApplicationParameters.BEEP_ON_RECOGNIZED_VOICE_COMMANDS);
        }
        if (getPreferenceParameters().getMultiModalAllowClickToRecord()) {
            builder.add(ExternalApplicationParameters.SPEECHMIKE_AllOW_CLICK_TO_RECORD);
        }
        // This flag comes from the site configuration, not from the user's preferences.
        if (siteConfiguration.getAllowSendToTransriptionistFromMmr()) {
            builder.add(ExternalApplicationParameters.USER_CAN_SEND_TO_TRANSCRIPTIONIST);
        }
        if (getPreferenceParameters().getUserCanEditReportSectionTitles()) {
            builder.add(ExternalApplicationParameters.USER_CAN_EDIT_REPORT_SECTION_TITLES);
        }
        if (getPreferenceParameters().getMultiModalStartInInteractive()) {
            builder.add(ExternalApplicationParameters.MULTI_MODAL_START_IN_INTERACTIVE);
        }
        if (getPreferenceParameters().getMultiModalAlwaysOnTop()) {
            builder.add(ExternalApplicationParameters.ALWAYS_ON_TOP);
        }

        // The SpeechMike mapping option is always added last, with the mapping preference
        // converted into a single string value.
        builder.add(ExternalApplicationParameters.SPEECHMIKE_BUTTON_MAPPING, ExternalApplicationParameters
                .generateSpeechMikeMapping(getPreferenceParameters().getMultiMethodSpeechMikeMapping()));

        // Example: the department is set, the domain is blank and only beep-before-recording is
        // on. The result is the dictation flag, the PACS option, the user name, the department
        // option, the department, the beep flag, the mapping option and the mapping string, eight
        // elements in all.
        return builder.build();
    }

    /**
     * Adds the option and its value as a pair, or adds nothing when StringCheck reports the value
     * as blank.
     */
    private static void addIfSet(ImmutableList.Builder<String> builder, String option, String value) {
        if (!StringCheck.isStringBlank(value)) {
            builder.add(option, value);
        }
    }

    @Override
    public String getJavaExe() {
        // Points at bin/java under java.home, so the child process uses the same Java runtime as
        // this application.
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }

    /**
     * The M*Modal native libraries come first.
     */
    @Override
    public String getJavaLibraryPath() {
        // The separator is File.pathSeparator. For example, home H and inherited path P give H;P
        // on Windows and H:P elsewhere.
        return MmrUtils.MMODAL_HOME.getAbsolutePath() + File.pathSeparator + System.getProperty("java.library.path");
    }

    /**
     * This application's class path, followed by the installed M*Modal jars.
     */
    @Override
    public String getJavaClassPath() throws MultiMethodInitializationException {
        // Starts from this JVM's own class path, so the child process can load this application's
        // classes.
        StringBuilder classPath = new StringBuilder(System.getProperty("java.class.path"));
        try {
            // Only the jars that the utility allows are added, each resolved against the M*Modal
            // home as an absolute path.
            for (String jar : MmrUtils.getMModalJarsAllowedInClasspath()) {
                classPath.append(File.pathSeparator).append(new File(MmrUtils.MMODAL_HOME, jar).getAbsolutePath());
            }
        } catch (Exception e) {
            // Any failure while listing the jars, checked or not, becomes an initialization
            // failure, and no partial class path is returned.
            throw new MultiMethodInitializationException("Unable to read the installed M*Modal components.", e);
        }
        // Example: own path A plus jars j1 and j2 gives A;H/j1;H/j2 on Windows, where H is the
        // M*Modal home.
        return classPath.toString();
    }
}
