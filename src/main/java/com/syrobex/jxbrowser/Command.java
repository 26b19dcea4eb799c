/*
 * Message content holding a single command string. Jackson maps it to and from the JSON property
 * "command" through the annotated constructor and getter.
 */
package com.syrobex.jxbrowser;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class Command implements MessageContent {

	private final String mCommand;

	@JsonCreator
	public Command(@JsonProperty("command") final String command) {
		mCommand = command;
	}

	@JsonProperty("command")
	public String getCommand() {
		return mCommand;
	}

	@Override
	public String toString() {
		return ("Command [method=" + mCommand + "]");
	}
}
