/*
 * Wraps another WebLauncher so that every call to it runs on one dedicated worker thread, and that
 * includes creating the wrapped launcher itself. Each public method submits a task to a
 * single-thread executor and blocks until the task finishes, so callers see the same synchronous
 * behaviour as a direct call. The query methods carry their result back through an AtomicBoolean
 * that the task sets and the caller reads after the wait. close ends the executor, so it must be
 * the last call made on an instance.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ComThreadWebLauncher implements WebLauncher {
    /**
     * Set and read only inside executor tasks, so the wrapped launcher only ever sees the worker
     * thread.
     */
    WebLauncher launcher;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    ComThreadWebLauncher(WebLauncherSource launcherSource) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                DebugManager.getDefault().printTrace("ComThreadWebLauncher.new()");
                launcher = launcherSource.createLauncher();
            }
        });
    }

    @Override
    public void post(final URL url, final String s) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                DebugManager.getDefault().printTrace("ComThreadWebLauncher.post()");
                launcher.post(url, s);
            }
        });
    }

    @Override
    public void navigate(final URL url) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                DebugManager.getDefault().printTrace("ComThreadWebLauncher.navigate()");
                launcher.navigate(url);
            }
        });
    }

    @Override
    public boolean isAvailable() {
        final AtomicBoolean available = new AtomicBoolean(false);
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                DebugManager.getDefault().printTrace("ComThreadWebLauncher.isAvailable()");
                available.set(launcher.isAvailable());
            }
        });
        // Read only after runOnExecutor has waited for the task, which has already stored the
        // launcher's answer.
        return available.get();
    }

    @Override
    public boolean isVisible() {
        final AtomicBoolean visible = new AtomicBoolean(false);
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                DebugManager.getDefault().printTrace("ComThreadWebLauncher.isVisible()");
                visible.set(launcher.isVisible());
            }
        });
        return visible.get();
    }

    @Override
    public void setVisible(final boolean visible) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                DebugManager.getDefault().printTrace("ComThreadWebLauncher.setVisible()");
                launcher.setVisible(visible);
            }
        });
    }

    @Override
    public boolean close() {
        final AtomicBoolean closed = new AtomicBoolean(false);
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                DebugManager.getDefault().printTrace("ComThreadWebLauncher.close()");
                closed.set(launcher.close());
            }
        });
        // Runs after the close task has completed; any later call submits to a shut-down executor,
        // which rejects it with RejectedExecutionException.
        executor.shutdownNow();
        return closed.get();
    }

    @Override
    public void setBrowserListener(final BrowserListener listener) {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                DebugManager.getDefault().printTrace("ComThreadWebLauncher.setBrowserListener()");
                launcher.setBrowserListener(listener);
            }
        });
    }

    @Override
    public void removeBrowserListener() {
        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                DebugManager.getDefault().printTrace("ComThreadWebLauncher.removeBrowserListener()");
                launcher.removeBrowserListener();
            }
        });
    }

    private void runOnExecutor(final Runnable runnable) {
        try {
            // get() blocks the caller until the task ends. An exception thrown by the launcher
            // arrives as ExecutionException and is rethrown unchecked, and so is an interrupt of
            // the waiting caller.
            executor.submit(runnable).get();
        } catch (InterruptedException | ExecutionException ex) {
            throw new RuntimeException(ex);
        }
    }
}
