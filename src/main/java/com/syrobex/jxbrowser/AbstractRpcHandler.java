/*
 * Immutable base for RPC handlers. It holds a message type, a selector string and an async flag,
 * which subclasses set once through the protected constructor and which are only read back
 * afterwards.
 */
package com.syrobex.jxbrowser;

public abstract class AbstractRpcHandler {

	private final MessageType mType;
	private final String mMessageSelector;
	private final boolean mAsync;

	protected AbstractRpcHandler(final MessageType type, final boolean async, final String messageSelector) {
		mType = type;
		mMessageSelector = messageSelector;
		mAsync = async;
	}

	public MessageType getType() {
		return mType;
	}

	public String getMessageSelector() {
		return mMessageSelector;
	}

	public boolean isAsync() {
		return mAsync;
	}

	@Override
	public String toString() {
		return ("AbstractRpcHandler ["
				+ "mType=" + mType
				+ ", mMessageSelector=" + mMessageSelector
				+ ", mAsync=" + mAsync + "]");
	}
}
