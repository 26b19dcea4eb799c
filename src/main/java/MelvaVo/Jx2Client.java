package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.worklist.integration.OrderId;

import ezjcom.JComException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * A static client instance that manages the lifecycle of a client connection to the JX2
 * COM server.
 *
 * Commands are issued one at a time through a single thread executor (See {@link #executor}).
 */
public class Jx2Client {
  private static final String EMPTY_STRING = "";
  /**
   * Static state, so one connection is shared by every session in the JVM.
   */
  static Jx2ComServer client = null;
  private static boolean connected = false;

  /**
   * A single worker thread, so COM calls run one at a time in submission order.
   */
  private static final ExecutorService executor = BoundedExecutor.createExecutorService(1);

  /**
   * Connects the client to the JX2 COM32 server.
   */
  public static void connect() {
    // Connecting again while already connected does nothing.
    if (connected) {
      return;
    }

    DebugManager.getDefault().printTrace("Load of JX2Client.");
    // If connect fails, client stays assigned but connected stays false, so execute skips every
    // command.
    client = new Jx2ComServer();
    try {
      client.connect();
      connected = true;
      DebugManager.getDefault().printTrace("Successfully connected to JX2.");
    } catch (final JComException ex) {
      DebugManager.getDefault().printException("JX2Client failed to connect to Com32Server.", ex);
    }
  }

  /**
   * Disconnects the client from the JX2 COM32 server.
   */
  public static void disconnect() {
    if (!connected) {
      return;
    }
    DebugManager.getDefault().printTrace("Unload of JX2Client.");
    try {
      client.disconnect();
    } catch (final JComException ex) {
      DebugManager.getDefault().printException("JX2Client failed to disconnect from Com32Server.", ex);
    } finally {
      // Reset even when disconnect throws, so a later connect builds a fresh server object.
      client = null;
      connected = false;
    }
  }

  /**
   * Pings the client interface and expects a response.
   */
  public static boolean isAlive() {
    try {
      // Blocks the caller until the ping completes on the worker thread.
      return Boolean.TRUE.equals(Jx2Client.execute(new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
          return client.ping();
        }
      }));

    } catch (final Jx2Exception e) {
      DebugManager.getDefault().printWarning(
          "JX2 Integration is not running, either start it or remove " +
          "this feature from the list of RIS integrations");

      return false;
    }
  }

  /**
   * Returns whether this instance of Jx2Client is connected or not.
   */
  public static boolean isConnected() {
    return connected;
  }

  /**
   * Brings up a study in the jx2 com32 server. This is a convenience overload for the
   * method below.
   * @param orderId The order id of the study we want to present on the jx2 server.
   */
  public static void changeStudy(final OrderId orderId) throws Jx2Exception {
    changeStudyWithFlags(orderId, EMPTY_STRING);
  }

  /**
   * Brings up a study in the JX2 com32 server. A set of flags can be provided to
   * specify how jx2 should behave when presenting the study.
   * @param orderId The order id of the study we want to present on the jx2 server.
   * @param flags the flags to send to the JX2 COM32 server
   */
  public static void changeStudyWithFlags(final OrderId orderId, final String flags) throws Jx2Exception {
    Jx2Client.execute(new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        client.changeStudy(orderId.getPatientId(), orderId.getAccessionNumber(), flags);
        return null;
      }
    });
  }

  /**
   * A utility method that takes anything callable and submits it to this client's wrapper
   * thread executor. If the client is not connected returns null.
   * @param callable a callable that will get it's call() method executed whenever the
   * single thread executor executes the task.
   */
  private static <T> T execute(final Callable<T> callable) throws Jx2Exception {
    if (!connected) {
      // When not connected, the callable is never run and null is returned.
      return null;
    }
    try {
      // The caller blocks until the task finishes. Any failure, including interruption, is wrapped
      // in Jx2Exception.
      return executor.submit(callable).get();
    } catch (final Throwable t) {
      throw new Jx2Exception("Cannot Communicate JX2", t);
    }
  }
}
