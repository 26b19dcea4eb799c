/*
 * Static Java Sound helpers for choosing recording devices, setting microphone volume and mute,
 * and building the capture stream. Supported devices are found by matching name fragments, tried
 * in a fixed order, against each mixer's description, vendor and name. From those mixers,
 * findFirstRecordingMixer picks the one to record from and findPortMixer picks the one whose port
 * lines carry volume and mute controls. Volume work opens a port line, preferring one described as
 * "Wave In", and wraps its VOLUME FloatControl in a VolumeController. Diagnostics go through debug
 * or trace printers, and the full mixer dump runs once per process, guarded by a synchronized
 * flag.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.desktoputilities.audio.gaincontrol.GainControl;
import com.syrobex.lib.desktoputilities.audio.gaincontrol.GainControlException;
import com.syrobex.lib.desktoputilities.audio.gaincontrol.GainControllers;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.desktoputilities.audio.processor.AudioProcessor;
import com.syrobex.lib.desktoputilities.audio.processor.AudioProcessors;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.TargetDataLine;

/**
 * Contains static methods only
 */
public class RecorderUtilities {
    /**
     * Passes straight through to AudioSystem. The package-private lookup methods take an
     * AudioSystemWrapper parameter, so they can run against another implementation.
     */
    private static final AudioSystemWrapper DEFAULT_AUDIO_SYSTEM = new AudioSystemWrapper() {
        @Override
        public Mixer.Info[] getMixerInfo() {
            return AudioSystem.getMixerInfo();
        }

        @Override
        public Mixer getMixer(Mixer.Info mixerInfo) {
            return AudioSystem.getMixer(mixerInfo);
        }
    };
    /**
     * Routes printed text to the debug log level; TRACE_PRINTER below routes it to trace.
     */
    static final Printer DEBUG_PRINTER = new Printer() {
        @Override
        public void print(String message) {
            DebugUtilities.printDebug(message);
        }
    };
    private static final Printer TRACE_PRINTER = new Printer() {
        @Override
        public void print(String message) {
            DebugUtilities.printTrace(message);
        }
    };
    /**
     * The order these fragments are tried in is set in findRecordableSupportedMicMixersInternal,
     * not by the order of declaration here.
     */
    private static final String AUDIO_CONTROL_MICROPHONE = "Audio Control Micro";
    private static final String USB = "USB";
    private static final String SPEECH_MIKE = "SpeechM";
    private static final String OLYMPUS_MIC = "Microphone Cont";

    /**
     * Returns null when no mixer has a port target line, and the single candidate when there is
     * one. With several, it returns the first whose name contains "MICROPHONE" in any case, else
     * the first in list order; for example, from "Port Speakers" and "Port Microphone", the second
     * is chosen.
     */
    public static Mixer findPortMixer(List<Mixer> mixers) {
        List<Mixer> supportedForUnmutingPortMixer = new LinkedList<Mixer>();
        Printer printer = TRACE_PRINTER;

        for (Mixer mixer : mixers) {
            if (isPortMixer(mixer)) {
                supportedForUnmutingPortMixer.add(mixer);
            }
        }

        if (supportedForUnmutingPortMixer.size() == 0) {
            printer.print("Could not find port mixer - can't unmute or adjust the volume.");
            return null;
        } else if (supportedForUnmutingPortMixer.size() == 1) {
            // If we only found one mixer to unmute, lets use it.
            printer.print("Using port mixer: " + supportedForUnmutingPortMixer.get(0).getMixerInfo());
            return supportedForUnmutingPortMixer.get(0);
        } else {

            // With several port mixers, prefer one whose name contains the word 'Microphone'.

            for (Mixer mixer : supportedForUnmutingPortMixer) {
                if (mixer.getMixerInfo().getName().toUpperCase().contains("MICROPHONE")) { return mixer; }
            }

            printer.print("Using port mixer: " + supportedForUnmutingPortMixer.get(0).getMixerInfo());
            return supportedForUnmutingPortMixer.get(0);
        }
    }

    /**
     * Opens the microphone line of the port mixer if it supports a volume control.
     * 
     * @throws GainControlException if no such line can be found or opened
     */
    public static Line findMicrophoneGainControlLine() throws GainControlException {
        Mixer portMixer = findPortMixer(findSupportedRecordableMixers());
        DebugUtilities.printDebug("Looking for a target line on the port mixer: " + portMixer);
        try {
            if (portMixer != null) {
                Line targetLine = findSupportedMicControl(portMixer);
                DebugUtilities.printDebug("Opening the chosen target line " + targetLine.getLineInfo());
                targetLine.open();
                // A line without a volume control falls through to the exception thrown below.
                if (targetLine.isControlSupported(FloatControl.Type.VOLUME)) {
                    return targetLine;
                }
            }
        } catch (LineUnavailableException e) {
            throw new GainControlException("Could not find a Microphone gain control.", e);
        }
        throw new GainControlException("Could not find a Microphone gain control.");
    }

    /**
     * A mixer counts as a port mixer if any one of its target lines is a Port line; this
     * guarantees at least one target line for the mixers findPortMixer returns.
     */
    private static boolean isPortMixer(Mixer mixer) {
        Line.Info[] targetLineInfos = mixer.getTargetLineInfo();
        for (Line.Info targetLineInfo : targetLineInfos) {
            if (targetLineInfo instanceof Port.Info) { return true; }
        }
        return false;
    }

    /**
     * Each of these three helpers builds a fresh VolumeController over the line's VOLUME control;
     * the line must be open and support that control.
     */
    public static void setVolumeByPercent(Line targetLine, float newPercentage) throws IllegalArgumentException, VolumeControlException {
        createVolumeController(targetLine).setVolumeByPercent(newPercentage);
    }

    public static float getVolumeByPercent(Line targetLine) throws IllegalArgumentException, VolumeControlException {
        return createVolumeController(targetLine).getVolumeByPercent();
    }

    public static float adjustVolumeBy(Line targetLine, float numberOfPercent) throws VolumeControlException {
        return createVolumeController(targetLine).adjustVolumeBy(numberOfPercent);
    }

    /**
     * Print out all the the controls of the specified port mixer.
     * 
     * @param portMixer for which we want control information printed out
     * @throws LineUnavailableException
     */
    private static void printOutAllControls(Mixer portMixer, Printer debugPrinter) throws LineUnavailableException {
        debugPrinter.print("Controls available for port mixer " + portMixer.getMixerInfo().getName() + ":");
        String printIndent = "  ";
        printControls(portMixer, printIndent, debugPrinter);
    }

    /**
     * Covers both target and source lines, and each one is opened and closed just to read its
     * controls.
     */
    private static void printControls(Mixer portMixer, String printIndent, Printer debugPrinter) throws LineUnavailableException {
        // Targetlines are lines that the mixer can record data from.
        Line.Info[] targetLineInfos = portMixer.getTargetLineInfo();
        for (Line.Info targetInfo : targetLineInfos) {
            printLineInfoAndControls(portMixer, targetInfo, printIndent, debugPrinter);
        }

        // Source lines are lines that the mixer can play to.
        Line.Info[] sourceLineInfos = portMixer.getSourceLineInfo();
        for (Line.Info lineInfo : sourceLineInfos) {
            printLineInfoAndControls(portMixer, lineInfo, printIndent, debugPrinter);
        }
    }

    /**
     * Returns the line unopened. It prefers the first target line whose description contains "WAVE
     * IN" in any case and otherwise uses the first target line. It also dumps every control first,
     * which opens and closes each line.
     */
    private static Line findSupportedMicControl(Mixer portMixer) throws LineUnavailableException {
        Line.Info[] targetLineInfos = portMixer.getTargetLineInfo();

        Printer printer = TRACE_PRINTER;
        printOutAllControls(portMixer, DEBUG_PRINTER);
        for (Line.Info targetLineInfo : targetLineInfos) {
            String description = targetLineInfo.toString().toUpperCase();
            int index = description.contains("WAVE IN") ? description.indexOf("WAVE IN") : -1;
            if (index >= 0) {
                printer.print("Ah-ha! I found a \"Wave In\" target line: " + targetLineInfo);
                Line targetLine = portMixer.getLine(targetLineInfo);
                return targetLine;
            }
        }
        printer.print("Can't find a target line called \"Wave In\", that's a shame...");
        // Something is better than nothing, right?
        Line.Info targetLineInfo = portMixer.getTargetLineInfo()[0];
        Line targetLine = portMixer.getLine(targetLineInfo);
        printer.print(".. instead I'll use the target line: " + targetLineInfo);
        return targetLine;
    }

    private static void printLineInfoAndControls(Mixer portMixer, Line.Info lineInfo, String printIndent, Printer printer)
            throws LineUnavailableException {
        printer.print(printIndent + lineInfo);
        // Controls are opened in a line. So we have to choose a line to be open
        // in order to see what controls are available.
        Line line = portMixer.getLine(lineInfo);
        line.open();

        // Get the list of controls from the line.
        Control[] controls = line.getControls();
        for (Control supportedControl : controls) {
            String controlTypeString = printIndent + "  " + supportedControl.getType();
            printer.print(controlTypeString);
        }
        // Closing here returns the line, so listing controls leaves no line held open.
        line.close();
    }

    /**
     * Finds the mixers of a supported recording device, trying the known device names in turn.
     * 
     * @return the matching mixers, empty if none was found
     */
    public static List<Mixer> findSupportedRecordableMixers() {
        return findRecordableSupportedMicMixersInternal(DEFAULT_AUDIO_SYSTEM);
    }

    /**
     * Returns the first of the given mixers that has a data target line, or null if none has one.
     */
    public static Mixer findFirstRecordingMixer(List<Mixer> mixers) {
        // List order decides: the first mixer with any DataLine target wins, even if later mixers
        // also qualify.
        for (Mixer mixer : mixers) {
            Line.Info[] targetLineInfos = mixer.getTargetLineInfo();
            for (Line.Info targetLineInfo : targetLineInfos) {
                if (targetLineInfo instanceof DataLine.Info) { return mixer; }
            }
        }
        return null;
    }

    /**
     * Read and written only inside the synchronized method below. It is set before printing, so
     * even a dump that throws is not retried.
     */
    private static boolean mHasPrinted = false;

    /**
     * Prints out all the mixers on the machine, only on first invocation.
     */
    public static synchronized void printOutAllMixersOnce() {
        if (mHasPrinted) { return; }
        mHasPrinted = true;
        printOutAllMixersAndLines();

    }

    /**
     * Dumps every mixer on the system, not only the supported ones.
     */
    private static void printOutAllMixersAndLines() {
        Printer printer = TRACE_PRINTER;
        AudioSystemWrapper audioSystem = DEFAULT_AUDIO_SYSTEM;
        printer.print("=============== Dumping all mixers =============");
        for (javax.sound.sampled.Mixer.Info doNotRecordmixerInfo : audioSystem.getMixerInfo()) {
            Mixer doNotRecordmixer = audioSystem.getMixer(doNotRecordmixerInfo);
            printOutMixerDetails(doNotRecordmixer, printer);
        }
        printer.print("=============== End of all mixers =============");
    }

    /**
     * Unmute and set the volume for the microphone.
     * 
     * @param minimumVolume
     * 
     * @throws LineUnavailableException
     *             - if the microphone can't be found to be unmuted.
     * @throws NoPortMixerFoundException
     * @throws VolumeControlException
     */
    public static void ensureMinimumVolume(float minimumVolume) throws LineUnavailableException, NoPortMixerFoundException, VolumeControlException {
        List<Mixer> supportedRecordableMixers2 = RecorderUtilities.findSupportedRecordableMixers();
        Mixer foundMixer = findPortMixer(supportedRecordableMixers2);
        if (foundMixer == null) { throw new NoPortMixerFoundException("Unable to find a suitable port mixer"); }
        ensureMinimumVolume(foundMixer, minimumVolume);
    }

    /**
     * Adjust the microphone to have a volume of at least targetVol.
     *
     * @param portMixer
     * @param targetVol -
     *        the volume is between 0.0 and 1.0.
     * @throws VolumeControlException
     * @throws LineUnavailableException
     */
    public static void ensureMinimumVolume(Mixer portMixer, float targetVol) throws LineUnavailableException, VolumeControlException {
        Printer printer = TRACE_PRINTER;
        Line targetLine = null;
        try {
            targetLine = findSupportedMicControl(portMixer);

            targetLine.open();
            if (targetLine.isControlSupported(FloatControl.Type.VOLUME)) {
                DebugUtilities.printDebug("Ensuring that microphone volume is at least at " + targetVol + " on targetLine "
                        + targetLine.getLineInfo());
                VolumeController volumeController = createVolumeController(targetLine);
                volumeController.ensureMinimumRecordingVolume(targetVol);
            } else {
                printer.print("Can't adjust volume, volume control is not supported.");
            }

            if (targetLine.isControlSupported(BooleanControl.Type.MUTE)) {
                // Mute is written only when it is currently on, so an already unmuted line is left
                // untouched.
                BooleanControl muteControl = (BooleanControl) targetLine.getControl(BooleanControl.Type.MUTE);
                if (muteControl.getValue()) {
                    printer.print("Mute was enabled, disabling mute.");
                    muteControl.setValue(false);
                }
            } else {
                printer.print("Can't adjust mute, mute control is not supported.");
            }
        } catch (IllegalArgumentException e) {
            printer.print("Can't unmute or adjust the volume despite the fact that they claim we can: " + e);
            DebugUtilities.printException("Can't adjust the volume or mute:", e);
        } finally {
            try {
                if (targetLine != null) { targetLine.close(); }
            } catch (Exception e) {
                // There is nothing that can be done to recover at this point.
            }
        }
    }

    /**
     * Uses a GainProvider to instantiate a gain control and create an audio input stream that will apply automatic gain control.
     * 
     * @param gainProvider
     * @param targetLine
     */
    public static AudioInputStream createAudioInputStream(final TargetDataLine targetLine, GainProvider gainProvider) {
        AudioInputStream toReturn;
        try {
            GainControl gainController = GainControllers.buildAndInitializeGainControl(gainProvider);
            if (gainController != GainControl.NULL_GAIN_CONTROL) {
                AudioProcessor gainProcessor = AudioProcessors.createAutomaticGainController(gainController, targetLine);

                toReturn = new ProcessingAudioInputStream(targetLine, gainProcessor);
            } else {
                toReturn = new AudioInputStream(targetLine);
            }
        } catch (GainControlException e) {

            // On Linux the failure is logged at trace level without the exception; on other
            // platforms the full exception is logged.
            if (!PlatformUtilities.isLinux()) {
                DebugUtilities.printException("Cannot build an automatic gain controlled audio input stream since, " + e.getMessage(), e);

            } else {
                DebugUtilities.printTrace("Cannot build an automatic gain controlled audio input stream");
            }
            toReturn = new AudioInputStream(targetLine);
        }
        return toReturn;
    }

    /**
     * Prints out the details of a mixer: The mixer, its target lines, and control of the target lines.
     * 
     * @param mixer
     * @param printer
     */
    public static void printOutMixerDetails(Mixer mixer, Printer printer) {
        printer.print("Mixer: " + toStringMixerInfo(mixer.getMixerInfo()));
        printer.print("  Target lines: ");
        printMixerLines(mixer, mixer.getTargetLineInfo(), printer);
        printer.print("  Source lines: ");
        printMixerLines(mixer, mixer.getSourceLineInfo(), printer);
    }

    private static String toStringMixerInfo(Mixer.Info mixerInfo) {
        return mixerInfo.getName() + " by " + mixerInfo.getVendor() + ", " + mixerInfo.getDescription() + " version " + mixerInfo.getVersion();
    }

    private static void printMixerLines(Mixer portMixer, Line.Info[] lineInfos, Printer debugPrinter) {
        for (int i = 0; i < lineInfos.length; i++) {
            // Non-port lines are printed without being opened. If a port line cannot be opened,
            // its stack trace is printed and the loop goes on to the next line.
            if (!(lineInfos[i] instanceof Port.Info)) {
                debugPrinter.print("    " + lineInfos[i]);
            } else {
                try {
                    printLineInfoAndControls(portMixer, lineInfos[i], "    ", debugPrinter);
                } catch (LineUnavailableException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requires an open line that supports VOLUME, since getControl throws IllegalArgumentException
     * otherwise.
     */
    private static VolumeController createVolumeController(Line targetLine) {
        FloatControl controls = (FloatControl) targetLine.getControl(FloatControl.Type.VOLUME);
        FloatVolumeControl volumeControl = new FloatVolumeControl(controls);
        VolumeController volumeController = new VolumeController(volumeControl);
        return volumeController;
    }

    /**
     * Matches when the fragment occurs, ignoring case, anywhere in "description vendor name". For
     * example, "usb" matches a mixer whose merged text is "Capture Generic USB Audio". Full
     * details are printed for every mixer scanned, matched or not.
     */
    static List<Mixer> findMixersInternal(String mixerDescription, AudioSystemWrapper audioSystem) {
        List<Mixer> foundMixers = new ArrayList<Mixer>();
        javax.sound.sampled.Mixer.Info[] mixerInfo = audioSystem.getMixerInfo();

        DEBUG_PRINTER.print("=============== Looking for \"" + mixerDescription + "\" device to record from: =============");

        for (int i = 0; i < mixerInfo.length; i++) {
            String mixerDescr = mixerInfo[i].getDescription();
            Mixer m = audioSystem.getMixer(mixerInfo[i]);
            printOutMixerDetails(m, DEBUG_PRINTER);
            String merged = mixerDescr + " " + mixerInfo[i].getVendor() + " " + mixerInfo[i].getName();
            DEBUG_PRINTER.print("Looking for audio mixer matching [" + mixerDescription.toLowerCase() + "] using merged device description: ["
                    + merged.toLowerCase() + "]");
            int rowIndex = merged.toLowerCase().indexOf(mixerDescription.toLowerCase());
            if (rowIndex == -1) {
                continue;
            } else {
                TRACE_PRINTER.print(" * found match -> " + merged);
                foundMixers.add(audioSystem.getMixer(mixerInfo[i]));
            }
        }
        return foundMixers;
    }

    /**
     * Tries the known device names in order and returns the mixers matching the first name that matches any.
     * 
     * @param audioSystem
     */
    static List<Mixer> findRecordableSupportedMicMixersInternal(AudioSystemWrapper audioSystem) {
        List<Mixer> mixers = findMixersInternal(SPEECH_MIKE, audioSystem);
        if (mixers.isEmpty()) {
            mixers = findMixersInternal(OLYMPUS_MIC, audioSystem);
        }
        if (mixers.isEmpty()) {
            mixers = findMixersInternal(AUDIO_CONTROL_MICROPHONE, audioSystem);
        }
        if (mixers.isEmpty()) {
            mixers = findMixersInternal(USB, audioSystem);
        }
        return mixers;
    }

    /**
     * Truncates toward zero: a gain of 0.757 gives 75.7, which becomes "75%".
     */
    public static String toPercentageString(double gain) {
        return ((int) (gain * 100)) + "%";
    }
}
