/*
 * Points the store at a loopback port where nothing listens, with a config of fixed credentials,
 * and sends this thread's debug output to a temporary file at trace level. Creating the service
 * must fail. Afterwards the trace must show the service address with the username and a masked
 * session id, and must never show the password.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The roaming profile service is reached with the user's credentials in the query; the trace of
 * the first connection shows the address but not the password.
 */
class RoamingProfileServiceStoreTest
{
    @Test
    void theConnectionTraceHidesThePassword() throws Exception
    {
        // Deleted when the JVM exits, since the test reads the file after the trace is switched
        // off.
        File log = File.createTempFile("roaming-trace", ".log");
        log.deleteOnExit();
        RoamingProfileServiceStore store = new RoamingProfileServiceStore(new RoamingServiceConfig()
        {
            public URL getUrl()
            {
                try
                {
                    return new URL("http://127.0.0.1:1/");
                }
                catch (java.net.MalformedURLException e)
                {
                    throw new IllegalStateException(e);
                }
            }

            public String getUsername()
            {
                return "alice";
            }

            public String getPassword()
            {
                return "s3cret";
            }

            public Boolean isServiceDisabled()
            {
                return false;
            }
        });
        // The debug output is set for this thread only and cleared in finally, so later tests on
        // the thread do not write to the file.
        DebugManager.setThreadDebug(new Debug("test", log.getPath(), Debug.TRACE));
        try
        {
            // nothing answers on that port
            assertThrows(Exception.class, store::createRoamingProfileService);
        }
        finally
        {
            DebugManager.setThreadDebug(null);
        }
        String trace = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The query carries the username in full, while the sessionId value appears only as "***".
        assertTrue(trace.contains("http://127.0.0.1:1/RoamingProfiles/Services?username=alice&sessionId=***"), trace);
        assertFalse(trace.contains("s3cret"), trace);
    }
}
