/*
 * Asks a MedicsRIS server to load an order by sending an HTTP GET built from a configured host and
 * port, the viewer's local IP address and the order's accession number. loadOrder hands the
 * request to a pooled thread, where the response is checked. Any failure is logged and reported to
 * the user through ErrorReportDispatcher on the event thread.
 */
package MelvaVo;

import HttpUtilities.HttpClient;
import HttpUtilities.HttpClient.HttpResponse;

import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.worklist.integration.OrderId;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

public class MedicsRisOrderLoader {

	private static final int TIMEOUT_MILLIS = 1000;
	private final String host;
	private final int port;
	final ViewerSession session;

	public MedicsRisOrderLoader(ViewerSession session, String host, int port) {
		this.session = session;
		this.host = host;
		this.port = port;
	}

	public void loadOrder(OrderId orderId) {
		Runnable runnable = createLoadTask(orderId.getAccessionNumber());
		// Runs on a ThreadCache thread rather than on the caller's thread.
		ThreadCache.getUnderlyingThreadCache().execute(runnable);
	}

	private Runnable createLoadTask(final String accessionNumber) {
		return new Runnable() {

			@Override
			public void run() {
				try {
					URL url = buildUrl(accessionNumber);
					DebugUtilities.printTrace(formatMessage("sending load request for accession number " + accessionNumber + " : " + url.toExternalForm()));
					HttpResponse response = HttpClient.sendGetRequest(url, Optional.of(TIMEOUT_MILLIS));
					handleResponse(response);
				} catch (Exception e) {
					String message = formatMessage("Error sending load request to the server.");
					DebugUtilities.printError(message, e);
					ErrorReportDispatcher.reportOnEventThread(session, message);
				}
			}

		};
	}

	/*
	 * MedicsRIS's url looks like
	 * <ServerBaseURL>:<Port>/pd3^tkvbw?<IpAddressOfVwr>?<AccessionNumber>
	 */
	final URL buildUrl(String accessionNumber) throws Exception {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(host);
		urlBuilder.append(":" + port);
		urlBuilder.append("/pd3^tkvbw?");
		// InetAddress.getLocalHost can throw UnknownHostException, which propagates to the catch
		// in the load task.
		urlBuilder.append(InetAddress.getLocalHost().getHostAddress() + "?");
		urlBuilder.append(accessionNumber);

		return new URL(urlBuilder.toString());
	}

	protected void handleResponse(HttpResponse response) {
		// the server answers 200 when the load request succeeded
		if (response.getCode() == HttpURLConnection.HTTP_OK) {
			DebugUtilities.printTrace(prefixMessage("load request sent successfully"));
		} else {
			String message = prefixMessage("Error loading order. Server returned: " + response.getCode() + " - " + response.getMessage());
			DebugUtilities.printError(message);
			ErrorReportDispatcher.reportOnEventThread(session, message);
		}
	}

	private static String prefixMessage(String message) {
		return "ADS MedicsRIS: " + message;
	}

	static String formatMessage(String message) {
		return prefixMessage(message);
	}

}
