/*
 * Runs an ffmpeg encode of a capture on a pooled thread, away from the caller. The running Process
 * is kept in an AtomicReference, so cancel can destroy it from another thread. The listener is
 * told when encoding starts and finishes, and any exception is published on the event bus as
 * CANNOT_ENCODE.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.imageexport.movie.EncoderCommands;
import com.syrobex.viewer.imageexport.movie.MovieExportFormat;
import com.syrobex.viewer.screencapture.ScreenCaptureException;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public class ScreenCaptureEncoder {

    final EventBus eventBus;
    final String ffmpegPath;
    final AtomicReference<Process> currentProcess = new AtomicReference<Process>(null);

    public ScreenCaptureEncoder(EventBus eventBus, String ffmpegPath) {
        this.eventBus = eventBus;
        this.ffmpegPath = ffmpegPath;
    }

    /**
     * Returns false when no encode is running; otherwise it destroys the process. The encoding
     * thread's waitFor then returns, so the listener still gets a finished message.
     */
    public boolean cancel() {
        Process process = currentProcess.get();

        if (process == null) {
            return false;
        }

        process.destroy();

        return true;
    }

    public void encode(final ActorRef listener, final String directory, final String captureName) {
        ThreadCache.getUnderlyingThreadCache().submit(new Runnable() {
            @Override
            public void run() {
                // Output always goes to screen_capture.avi in the same directory. With directory
                // "/tmp/cap" and captureName "frames", the paths are "/tmp/cap/frames" and
                // "/tmp/cap/screen_capture.avi" on a '/' separator system.
                String sourceFilename = directory + File.separatorChar + captureName;
                String destinationFilename = directory + File.separatorChar + "screen_capture" + ".avi";
                CommandLauncher launcher = EncoderCommands.createLauncher(
                        ffmpegPath, sourceFilename, 4.0, false, MovieExportFormat.AVI,
                        new File(destinationFilename));
                try {
                    Process process = launcher.launch();
                    // Stored before the started message is sent, so cancel can reach the process
                    // as soon as the listener hears of it.
                    currentProcess.set(process);

                    listener.tell(new EncodingStartedMessage(directory));

                    int returnCode = process.waitFor();
                    currentProcess.set(null);

                    // Sent whatever the exit code is; the code is only traced.
                    listener.tell(new EncodingFinishedMessage(directory));

                    DebugUtilities.printTrace("Screen Capture: ffmpeg exited with code " + returnCode + " after encoding dir " + directory);
                } catch (Exception e) {
                    eventBus.publish(new ScreenCaptureException(ScreenCaptureException.Reason.CANNOT_ENCODE, e));
                }
            }
        });
    }

}
