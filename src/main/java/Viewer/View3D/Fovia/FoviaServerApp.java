/*
 * Runs a standalone volume-rendering server process on the port given as its only argument, and
 * keeps it alive while heartbeat input arrives on standard input. main sets a global logger,
 * starts the service with a data source that fetches volume data through the connection's
 * volume-loading stream session, then blocks in monitorHeartbeat. Once heartbeats stop, it starts
 * a watchdog thread that forces an exit after a delay, stops the server and exits.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.VolumeLoadMessage;
import com.syrobex.volumerendering.service.lib.ServerConnection;
import com.syrobex.volumerendering.service.lib.VolumeDataConsumer;
import com.syrobex.volumerendering.service.lib.VolumeDataSource;
import com.syrobex.volumerendering.service.lib.VolumeDataSourceException;
import com.syrobex.volumerendering.service.lib.VolumeLoadServerSession;
import com.syrobex.volumerendering.service.lib.VolumeRenderingService;
import com.syrobex.volumerendering.service.protocol.StreamSession;
import com.syrobex.volumerendering.service.protocol.StreamType;

import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.UUID;

public class FoviaServerApp {
  /**
   * Heartbeat timeout in milliseconds.
   */
  private final static long HEARTBEAT_TIMEOUT_MS = 17000L;
  /**
   * Time the watchdog waits before forcing the process to exit.
   */
  private final static int EXIT_DELAY_MS = 10000;

  static {
    // Loads the native library during class initialization, before main runs.
    System.loadLibrary("MelvaVoJNI");
  }

  private static void startServer(int port) {
    VolumeRenderingService.startServer(createDataSource(), port, new FoviaSessionFactory(), 0L, 0.4f);
  }

  private static VolumeDataSource createDataSource() {
    return new VolumeDataSource() {

      @Override
      public void loadSeries(VolumeDataConsumer dataConsumer) throws VolumeDataSourceException {
        // The connection id selects which client's stream session supplies the volume data.
        UUID connectionId = dataConsumer.getVolumeLoadingParameters().getConnectionId();
        VolumeLoadServerSession loadingSession = getLoadingSession(connectionId);
        com.syrobex.volumerendering.lib.logging.Logger logger = ServerConnection.getLogger( connectionId);
        // Records the data source type for this connection in that connection's log before loading
        // starts.
        logger.log( "9a859fb3-5df5-4aac-81cd-80fcf709549e",
                    VolumeLoadMessage.SOURCE_TYPE,
                    connectionId.toString(),
                    "MelvaVoDataSource");
        // getLoadingSession has already thrown if no session exists, so loading is delegated
        // directly.
        loadingSession.loadSeries(dataConsumer);
      }

      @Override
      public void cancelLoad(String connectionKey) {
      }
    };
  }

  /**
   * Get the data streaming session for a connection.
   * 
   * @param connectionId
   *          connection ID of interest
   * 
   * @return the stream session used to transfer volume data from the client to the server
   * @throws VolumeDataSourceException
   *          if there is no session or no volume loading stream session for the connection
   * 
   */
  static VolumeLoadServerSession getLoadingSession(UUID connectionId) throws VolumeDataSourceException {
    ServerConnection session = ServerConnection.getSession(connectionId);

    // A connection id without a server session is reported as a VolumeDataSourceException, not as
    // null.
    if (session == null)
      throw new VolumeDataSourceException("Cannot get a ServerSession for connectionId: " + connectionId, null);

    StreamSession streamSession = session.getStreamSession(StreamType.IV_VOLUME_LOADING);
    if (streamSession == null)
      throw new VolumeDataSourceException("Cannot get a data StreamSession of type: " + StreamType.IV_VOLUME_LOADING, null);

    // The volume-loading stream session must be a VolumeLoadServerSession; any other type throws
    // ClassCastException here.
    return (VolumeLoadServerSession) streamSession;
  }

  private static void stopServer() {
    VolumeRenderingService.stopServer();
  }

  public static void main(String[] args) {
    // Exactly one argument, the port, is required; otherwise the process exits with status -1.
    if (args.length != 1) {
      System.err.println("Wrong number of arguments: " + args.length + ", expecting 1.");
      System.exit(-1);
    }

    // Initialize server side log
    Logger.setGlobalLogger(new com.syrobex.volumerendering.lib.logging.Logger(
                                                                                DebugEventRecorder.create((Debug) null)));
    // A non-numeric port throws NumberFormatException and ends main before the server starts.
    int port = Integer.parseInt(args[0]);
    // The runtime name prefixes each output line so this process can be identified.
    String runtimeName = ManagementFactory.getRuntimeMXBean().getName();
    System.out.println(runtimeName + "] Fovia volume loading port:   " + port);
    startServer(port);

    monitorHeartbeat(System.in);
    // The watchdog starts before stopServer, so the process still ends after EXIT_DELAY_MS even if
    // stopping hangs.
    startExitWatchdog(runtimeName);
    stopServer();

    System.out.println(runtimeName + "] Fovia rendering server exiting.");
    System.exit(0);
  }

  /**
   * Starts a new Thread to exit the server application after a fixed delay.
   * 
   * @param runtimeName
   *          Name of the Java Runtime in which we're running.
   */
  private static void startExitWatchdog(final String runtimeName) {
    new Thread(new Runnable() {
      public void run() {
        try {
          // An interrupt only ends the sleep early; the exit still follows.
          Thread.sleep(EXIT_DELAY_MS);
        } catch (InterruptedException ex) {
        }

        System.exit(0);
        System.out.println(runtimeName + "] Fovia rendering server exiting.");
      }
    }).start();
  }

  /**
   * Wait until no more messages arrive and then return.
   */
  public static void monitorHeartbeat(InputStream heartbeatSource) {
    HeartbeatReader heartbeatReader = new HeartbeatReader(heartbeatSource);
    heartbeatReader.startHeartbeat();

    // Keeps waiting while the last activity is newer than the timeout: activity 5000 ms ago keeps
    // looping, while 17000 ms or more ends the loop.
    while (System.currentTimeMillis() - heartbeatReader.getLastActivity() < HEARTBEAT_TIMEOUT_MS) {
      try {
        synchronized (heartbeatReader) {
          // wait returns on a notify of the reader or after at most one timeout, and then the
          // elapsed time is checked again.
          heartbeatReader.wait(HEARTBEAT_TIMEOUT_MS);
        }
      } catch (InterruptedException ex) {
      }
    }
    System.out.println("HeartbeatReader exited.");
  }
}
