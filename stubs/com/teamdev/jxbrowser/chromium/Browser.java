/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView
 * (served): a browser loads pages and runs their scripts in a WebView's engine on the JavaFX thread, tells
 * its load listeners of page loads and its console listeners of console messages. There is no remote
 * debugging, so getRemoteDebuggingURL gives null.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.NetError;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

public class Browser {

    private static final long MAIN_FRAME = 1;

    private final BrowserType mType;
    private final List<LoadListener> mLoadListeners = new CopyOnWriteArrayList<>();
    private final List<ConsoleListener> mConsoleListeners = new CopyOnWriteArrayList<>();
    /** Java objects the page's scripts reach; the WebView keeps them only weakly. */
    private final List<Object> mKept = new ArrayList<>();
    private BrowserPreferences mPreferences = new BrowserPreferences(false);
    private volatile LoadHandler mLoadHandler = new DefaultLoadHandler();
    private WebView mView;
    private WebEngine mEngine;

    public Browser() {
        this(BrowserType.HEAVYWEIGHT);
    }

    public Browser(BrowserType type) {
        // The type is only stored: both types render in the same WebView, whereas in JxBrowser the
        // type chooses between heavyweight and lightweight (offscreen) rendering.
        mType = type;
        startFx();
        onFxThread(() -> {
            mView = new WebView();
            mEngine = mView.getEngine();
            mEngine.getLoadWorker().stateProperty().addListener((property, old, state) -> loadStateChanged(state));
            mView.addEventFilter(KeyEvent.KEY_PRESSED, this::backspace);
            return null;
        });
    }

    public BrowserType getType() {
        return mType;
    }

    /** The WebView showing the pages (for BrowserView). */
    public WebView getView() {
        return mView;
    }

    public void loadURL(String url) {
        onFxThread(() -> {
            mEngine.load(url);
            return null;
        });
    }

    public void reload() {
        onFxThread(() -> {
            mEngine.reload();
            return null;
        });
    }

    public String getURL() {
        return onFxThread(() -> mEngine.getLocation());
    }

    public JSValue executeJavaScriptAndReturnValue(String script) {
        return JSValue.of(this, onFxThread(() -> mEngine.executeScript(script)));
    }

    /**
     * This waits until the script has run on the JavaFX thread, whereas JxBrowser's
     * executeJavaScript returns without waiting for the script.
     */
    public void executeJavaScript(String script) {
        onFxThread(() -> mEngine.executeScript(script));
    }

    public void addLoadListener(LoadListener listener) {
        mLoadListeners.add(listener);
    }

    public void removeLoadListener(LoadListener listener) {
        mLoadListeners.remove(listener);
    }

    public void addConsoleListener(ConsoleListener listener) {
        mConsoleListeners.add(listener);
    }

    public void removeConsoleListener(ConsoleListener listener) {
        mConsoleListeners.remove(listener);
    }

    public void setLoadHandler(LoadHandler handler) {
        mLoadHandler = handler == null ? new DefaultLoadHandler() : handler;
    }

    public LoadHandler getLoadHandler() {
        return mLoadHandler;
    }

    /** A style sheet applied to every page, after the page's own. */
    public void setCustomStyleSheet(String css) {
        String location = "data:text/css;charset=utf-8;base64,"
            + Base64.getEncoder().encodeToString(css.getBytes(StandardCharsets.UTF_8));
        onFxThread(() -> {
            mEngine.setUserStyleSheetLocation(location);
            return null;
        });
    }

    public BrowserPreferences getPreferences() {
        return new BrowserPreferences(mPreferences.isTransparentBackground());
    }

    /**
     * Only the transparent background is taken from the preferences, as the page fill; JxBrowser's
     * preferences also govern such things as JavaScript and image loading.
     */
    public void setPreferences(BrowserPreferences preferences) {
        mPreferences = new BrowserPreferences(preferences.isTransparentBackground());
        onFxThread(() -> {
            mView.setPageFill(preferences.isTransparentBackground() ? Color.TRANSPARENT : Color.WHITE);
            return null;
        });
    }

    public String getRemoteDebuggingURL() {
        return null;
    }

    public void dispose() {
        mLoadListeners.clear();
        mConsoleListeners.clear();
        onFxThread(() -> {
            mEngine.load(null);
            return null;
        });
        synchronized (mKept) {
            mKept.clear();
        }
    }

    // ------------------------------------------------------------------ inside

    void keep(Object object) {
        synchronized (mKept) {
            mKept.add(object);
        }
    }

    /**
     * Only the main frame is reported here, with frame id 1, and all three load events fire
     * together once the page has loaded. JxBrowser reports each frame as it loads, child frames
     * included, and also sends start and provisional load events, which this stub never sends.
     */
    private void loadStateChanged(Worker.State state) {
        if (state == Worker.State.SUCCEEDED) {
            installConsole();
            String url = mEngine.getLocation();
            for (LoadListener listener : mLoadListeners) {
                listener.onDocumentLoadedInFrame(new FrameLoadEvent(this, MAIN_FRAME, true));
                listener.onDocumentLoadedInMainFrame(new LoadEvent(this));
                listener.onFinishLoadingFrame(new FinishLoadingEvent(this, MAIN_FRAME, true, url));
            }
        } else if (state == Worker.State.FAILED) {
            Throwable failure = mEngine.getLoadWorker().getException();
            for (LoadListener listener : mLoadListeners) {
                listener.onFailLoadingFrame(new FailLoadingEvent(this, MAIN_FRAME, true, NetError.of(failure),
                    failure == null ? "load failed" : failure.getMessage()));
            }
        }
    }

    /** Routes the page's console.log, info, warn, error and debug to the console listeners. */
    private void installConsole() {
        // Console calls made before the page has finished loading reach no listener, because the
        // hook is set up only here, whereas JxBrowser reports every console message of the page.
        Object window = mEngine.executeScript("window");
        if (!(window instanceof netscape.javascript.JSObject)) {
            return;
        }
        Console console = new Console();
        keep(console);
        ((netscape.javascript.JSObject) window).setMember("__jx_console", console);
        mEngine.executeScript("(function(c){['log','info','warn','error','debug'].forEach(function(l){"
            + "var old=console[l];console[l]=function(){var a=Array.prototype.slice.call(arguments).join(' ');"
            + "try{c.message(l,a);}catch(e){}if(old){old.apply(console,arguments);}};});})(window.__jx_console)");
    }

    /** What the page's console calls. */
    public final class Console {

        public void message(String level, String text) {
            ConsoleEvent.Level eventLevel;
            switch (level) {
                case "debug":
                    eventLevel = ConsoleEvent.Level.DEBUG;
                    break;
                case "warn":
                    eventLevel = ConsoleEvent.Level.WARNING;
                    break;
                case "error":
                    eventLevel = ConsoleEvent.Level.ERROR;
                    break;
                default:
                    eventLevel = ConsoleEvent.Level.LOG;
                    break;
            }
            ConsoleEvent event = new ConsoleEvent(Browser.this, eventLevel, text);
            for (ConsoleListener listener : mConsoleListeners) {
                listener.onMessage(event);
            }
        }
    }

    private void backspace(KeyEvent event) {
        if (event.getCode() != KeyCode.BACK_SPACE || !mLoadHandler.canNavigateOnBackspace()) {
            return;
        }
        Object editing = mEngine.executeScript("(function(e){return !!e && (e.isContentEditable || "
            + "/^(input|textarea|select)$/i.test(e.tagName));})(document.activeElement)");
        if (!Boolean.TRUE.equals(editing) && mEngine.getHistory().getCurrentIndex() > 0) {
            mEngine.getHistory().go(-1);
            event.consume();
        }
    }

    private static void startFx() {
        try {
            Platform.startup(() -> {
            });
        } catch (IllegalStateException alreadyStarted) {
            // the JavaFX runtime is already running
        }
        Platform.setImplicitExit(false);
    }

    /** Runs the call on the JavaFX thread and waits for its result. */
    <T> T onFxThread(Callable<T> call) {
        try {
            if (Platform.isFxApplicationThread()) {
                return call.call();
            }
            FutureTask<T> task = new FutureTask<>(call);
            Platform.runLater(task);
            return task.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the JavaFX thread", e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
