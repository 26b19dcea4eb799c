/*
 * Declares the raw callbacks from the RadWhere COM side, where item ids and accessions are plain
 * strings. Beyond report events it covers lifecycle events such as launch, termination, login,
 * dictation start and stop, and loss of the connection.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

public interface Com32BiDirectionalRadWhereListener {
	void reportOpened(String userName, String itemIdString, int nOrientation,
		Boolean nReading, String stationName, String accessionNumber);

	void reportClosed(String userName, String itemIdString, int nOrientation,
		Boolean signed, String stationName, String accessionNumber, Integer completionStatus);

	void accessionNumbersChanged(String userName, String itemIdString,
		Integer nOrientation, Boolean nReading, String station, String reportId);

	void launched();

	void terminated();

	void userLoggedIn(String userName);

	void userLoggedOut(String userName);

	void dictationStarted();

	void dictationStopped();

	/**
	 * Fired when the COM connection ends; BiDirectionalRadWhereCOMObject.disconnect() blocks on
	 * this callback before shutting the communicator down.
	 */
	void disconnected();

	/**
	 * Gives every callback an empty body so a listener can override only the events it needs;
	 * DisconnectionListener overrides only disconnected().
	 */
	public class BiDirectionalRadWhereAdapter implements Com32BiDirectionalRadWhereListener {

		@Override
		public void reportOpened(String userName, String headers, int nOrientation,
			Boolean nReading, String station, String reportId) {
			//Do nothing
		}

		@Override
		public void reportClosed(String userName, String headers, int nOrientation,
			Boolean signed, String station, String reportId, Integer completionStatus) {
			//Do nothing
		}

		@Override
		public void accessionNumbersChanged(String userName, String headers,
			Integer nOrientation, Boolean nReading, String station, String reportId) {
			//Do nothing
		}

		@Override
		public void launched() {
			//Do nothing
		}

		@Override
		public void terminated() {
			//Do nothing
		}

		@Override
		public void userLoggedIn(String username) {
			//Do nothing
		}

		@Override
		public void userLoggedOut(String username) {
			//Do nothing
		}

		@Override
		public void dictationStarted() {
			//Do nothing
		}

		@Override
		public void dictationStopped() {
			//Do nothing
		}

		@Override
		public void disconnected() {
			//Do nothing
		}

	}
}
