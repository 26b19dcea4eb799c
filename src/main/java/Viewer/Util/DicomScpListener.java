/*
 * Keeps one background connection to the local DicomScp on port 5038. It decodes each signal from
 * the socket stream, hands image-received events to the study event queue and passes DicomScp
 * events to the exception dispatcher. The single instance is created lazily, and its constructor
 * starts a dedicated receiver thread that retries every 30 seconds while DicomStorageSettings
 * reports DicomScp enabled. The same instance also listens to the local database and forwards
 * those events to the exception dispatcher.
 */
package Viewer.Util;

import Viewer.StudyInfo.DicomEventDispatcher;
import Viewer.StudyInfo.SeriesErrorHandler;

import com.syrobex.lib.hessian.io.SyrobexBurlapInput;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.dicomstorage.DicomStorageSettings;
import com.syrobex.viewer.dicomstorage.database.DatabaseManager;
import com.syrobex.viewer.dicomstorage.event.DicomScpEvent;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEventListener;
import com.syrobex.viewer.dicomstorage.event.ImageReceivedEvent;
import com.syrobex.viewer.dicomstorage.event.DicomStorageSignalProtocol3;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.util.EventObject;

/**
 * Connects to the local DicomScp over a socket, listens for the signals it sends and relays them
 * to the viewer.
 * 
 */
public class DicomScpListener implements DicomStorageEventListener {

  private static final int DICOM_SCP_PORT = 5038;
  private static final long RECONNECT_DELAY_MS = 30000;
  /**
   * Volatile because the receiver thread writes it while other threads read it through
   * isConnected.
   */
  private volatile boolean connected;

  private static DicomScpListener instance;
  /**
   * Only the receiver thread touches this. It is not reset after a successful connection, so a
   * repeating failure of one type is logged once until a different type occurs.
   */
  private Class lastErrorClass = null;

  private DicomScpListener() {
    connected = false;
    DatabaseManager.getInstance().addListener(this);
    Runnable runnable = new Runnable() {
      public void run() {
        listenLoop();
      }
    };
    SeriesErrorHandler.getInstance();
    new Thread(runnable, "DicomScpEventReceiver").start();
  }

  /**
   * Construction runs on a pooled thread, so the caller does not wait for listener registration or
   * the thread start.
   */
  public static void start() {
    ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {
      public void run() {
        DicomScpListener.getInstance();
      }
    });
  }

  public static void initialize() {
    start();
  }

  public static synchronized DicomScpListener getInstance() {
    if (instance == null) {
      instance = new DicomScpListener();
    }
    return instance;
  }

  @Override
  public void dispatchEvent(DicomStorageEvent e) {
    ExceptionDispatcher.getInstance().fireEvent(e);
  }

  public boolean isConnected() {
    return connected;
  }

  /**
   * Never returns; an interrupt during the delay is swallowed and the loop carries on, so
   * interrupting this thread cannot stop it.
   */
  final void listenLoop() {
    while (true) {
      try {
        if (DicomStorageSettings.isDicomScpEnabled()) {
          connect();
        }
      } catch (Exception e) {
        logListenerError(e);
      }
      try {
        Thread.sleep(RECONNECT_DELAY_MS);
      } catch (InterruptedException e) {
        /* purposely ignored */
      }
    }
  }

  private void logListenerError(Throwable t) {
    if (lastErrorClass == null || !t.getClass().equals(lastErrorClass)) {
      lastErrorClass = t.getClass();
      DebugManager.getDefault().printException("Cannot listen for DicomScp events", t);
    }
  }

  /**
   * Blocks reading signals until the stream fails. A refused connection is logged here and other
   * IOExceptions reach listenLoop; either way connected is cleared and the socket closed.
   */
  private void connect() throws IOException {
    Socket socket = null;
    try {
      socket = new Socket("127.0.0.1", DICOM_SCP_PORT);
      try {
        socket.setKeepAlive(true);
      } catch (SocketException e) {
        Log.logException("Cannot enable SO_KEEPALIVE", e);
      }
      SyrobexBurlapInput input = new SyrobexBurlapInput(socket.getInputStream(), DicomStorageSignalProtocol3.getInstance(), false);
      Log.trace("DicomScp signal connection succesfully created");

      connected = true;
      while (true) {
        Object signal = input.readObject();
        handleSignal(signal);
      }

    } catch (ConnectException e) {
      logListenerError(e);
    } finally {
      connected = false;
      try {
        if (socket != null) {
          socket.close();
        }
      } catch (IOException e) {
        // We tried. Let's go home.
      }
    }
  }

  /**
   * A signal that is both kinds goes to both targets; any Throwable is caught so one bad signal
   * does not drop the connection.
   */
  private void handleSignal(Object signal) {
    try {
      if (signal instanceof ImageReceivedEvent) {
        DicomEventDispatcher.getInstance().enqueue((ImageReceivedEvent) signal);
      }
      if (signal instanceof DicomScpEvent) {
        ExceptionDispatcher.getInstance().fireEvent((EventObject) signal);
      }
    } catch (Throwable t) {
      logListenerError(t);
    }
  }
}
