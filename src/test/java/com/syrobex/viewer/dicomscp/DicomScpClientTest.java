/*
 * Acts as the DICOM service on a loopback ServerSocket and checks DicomScpClient.queryStatus
 * against it. A background task accepts one connection and collects request lines up to the first
 * empty line. It then answers with three key=value lines and an empty line. The test finally
 * checks both the request that arrived and the report the client parsed.
 */
package com.syrobex.viewer.dicomscp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/**
 * The viewer asks the local DICOM service for its status over the command port and reads the
 * key=value reply. The service listens on a test port here, not on its fixed one.
 */
class DicomScpClientTest
{
    @Test
    void aStatusQueryIsSentAndItsReplyIsRead() throws Exception
    {
        // Port 0 lets the system pick a free port; the backlog of 1 and the loopback address
        // suffice for the single client.
        try (ServerSocket service = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // The server side runs on another thread so that the client call on this thread can
            // connect. The reply is sent only after the request's empty line, so the client must
            // end its request that way before it reads.
            CompletableFuture<List<String>> request = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = service.accept())
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    List<String> lines = new ArrayList<String>();
                    String line;
                    while ((line = in.readLine()) != null && !line.isEmpty())
                    {
                        lines.add(line);
                    }
                    // Autoflush sends each println to the socket at once.
                    PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                    out.println("startupTime=1000");
                    out.println("currentTime=5000");
                    out.println("DicomScpServerStatus=running");
                    out.println();
                    return lines;
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            });

            ServerStatusReport report = DicomScpClient.queryStatus(new DefaultScpConnection(service.getLocalPort()));

            // The request that arrived was the single line "status" followed by its terminating
            // empty line.
            assertEquals(Arrays.asList("status"), request.get());
            assertEquals(5000L, report.getCurrentTime());
            assertEquals(DicomScpServerStatus.RUNNING, report.getStatus());
        }
    }
}
