/*
 * Wraps a launched rendering-server process and keeps a heartbeat thread writing a byte to the
 * process's stdin every five seconds until it is stopped. The constructor starts a gobbler that
 * copies the process output to the debug log, then starts the heartbeat, so the heartbeat is
 * running as soon as the object exists. If a heartbeat write fails, the thread clears the
 * launcher's shared process reference and, only if that succeeds, relaunches the server under the
 * launcher's lock. terminate sends the terminate byte, stops and wakes the heartbeat, waits for
 * the process to exit, then closes the streams.
 */
package Viewer.View3D.Fovia;

import LanriRio.StreamGobbler;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

class FoviaServerProcess {

    /**
     * Written by both the heartbeat thread and terminate, so heartbeat bytes and the terminate
     * byte go down the same pipe.
     */
    final OutputStream stdin;
    /**
     * True while the heartbeat loop should run; the launcher's isRunning reads it, and the
     * thread's final compareAndSet uses it to tell a failed write, which leaves it true, from
     * stopHeartbeat, which already cleared it.
     */
    final AtomicBoolean heartbeatRunning = new AtomicBoolean(false);

    private final InputStream stdout;
    private final Process process;

    FoviaServerProcess(Process p) {
        Debug debug = DebugManager.getDefault();
        new StreamGobbler(p.getInputStream(), "FoviaServerApp:", debug, true).start();

        stdout = p.getInputStream();
        stdin = p.getOutputStream();
        this.process = p;
        startHeartbeat();
    }

    private void stopHeartbeat() {
        // The flag is cleared before notifying so the woken heartbeat thread sees false on its
        // next loop check and exits without sending another byte.
        heartbeatRunning.set(false);
        synchronized (this) {
            notifyAll();
        }
    }

    private void startHeartbeat() {
        heartbeatRunning.set(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean error = false;
                DebugManager.getDefault().printTrace("Starting HeartbeatSenderThread");
                while (heartbeatRunning.get()) {
                    try {
                        // 17 is the same value the launcher declares as HEARTBEAT_BYTE.
                        stdin.write(17);
                        stdin.flush();
                        synchronized (FoviaServerProcess.this) {
                            // The timed wait paces the heartbeat and lets stopHeartbeat end it
                            // early; an interrupt just loops back to the flag check.
                            FoviaServerProcess.this.wait(5000L);
                        }
                    } catch (IOException ex) {
                        DebugManager.getDefault().printException(
                                "Error while sending hearbeat to fovia process", ex);
                        error = true;
                        break;
                    } catch (InterruptedException e) {
                        // NOP
                    }
                }
                // removed is true only if the launcher still points at this process, which
                // terminateProcess clears before calling terminate; stopped is true only if the
                // loop ended by a write error. A relaunch therefore happens only on a failed
                // heartbeat, never after a deliberate terminate.
                boolean removed = LocalVrsAppLauncher.appProcess.compareAndSet(FoviaServerProcess.this, null);
                boolean stopped = heartbeatRunning.compareAndSet(true, false);
                if (removed && stopped && error) {
                    try {
                        LocalVrsAppLauncher.lockForHeartbeat();
                        // launchProcess only retries while launchCount is above zero, so no
                        // relaunch happens once every user has unregistered.
                        LocalVrsAppLauncher.startAfterLock();
                    } finally {
                        LocalVrsAppLauncher.unlock();
                    }
                }
                DebugManager.getDefault().printTrace("HeartbeatSender thread exited.");
            }
        }, "HeartbeatSenderThread").start();
    }

    final void terminate() {
        DebugManager.getDefault().printTrace("Terminate HeartbeatSender");

        // Write stdin.
        try {
            stdin.write(LocalVrsAppLauncher.TERMINATE_BYTE);
            stdin.flush();
        } catch (IOException e) {
            // NOP
        } finally {
            // Runs in finally so the heartbeat stops even when the terminate byte cannot be
            // written.
            stopHeartbeat();
        }

        // Ensure the external process have exited.
        try {
            // Wait for app to exit.
            process.waitFor();
        } catch (InterruptedException e) {
            DebugManager.getDefault().printException("Interrupted while waiting for the process to finish", e);
        }

        try {
            // Closed only after the process has exited or the wait was interrupted.
            stdin.close();
            stdout.close();
        } catch (IOException e) {
            // NOP
        }
        DebugManager.getDefault().printTrace("HeartbeatSender, process exited.");
    }
}
