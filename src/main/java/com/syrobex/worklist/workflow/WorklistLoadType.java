/*
 * Kinds of load a worklist can perform, each carrying its own display label.
 */
package com.syrobex.worklist.workflow;

public enum WorklistLoadType {

	NO_LOAD("no load"), UNKNOWN_INTENTION("Unknown Intention"), VIEW("View"), DICTATE("Dictate"), REFRESH("Refresh"), PEER_REVIEW("Peer Review"), REPORT_REVIEW("Report Review");
	
	private String mName;

	private WorklistLoadType(String name) {
		mName = name;
	}
	
	@Override
	public String toString() {
		// Returns the label rather than the constant name, so DICTATE prints as Dictate and
		// NO_LOAD as no load.
		return mName;
	}
}
