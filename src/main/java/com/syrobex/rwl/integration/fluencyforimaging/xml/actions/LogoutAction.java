/*
 * Logs out by sending one message, then waiting through FluencyActionUtils for a Logout event or
 * an error for a Logout message. The constructor checks its arguments and prepares the command
 * without sending it. Each handleAction call sends again and waits up to the configured number of
 * milliseconds.
 */
package com.syrobex.rwl.integration.fluencyforimaging.xml.actions;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyMessageWriter;
import com.syrobex.rwl.integration.fluencyforimaging.models.MessageType;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionHandler;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyActionResult;
import com.syrobex.rwl.integration.fluencyforimaging.xml.FluencyEventRepository;

public class LogoutAction implements FluencyActionHandler {

	private final FluencyEventRepository mRepository;
	private final FluencyEventMatcher mMatcher;
	private final FluencyCommand mCommand;
	private final long mLogoutCommandTimeout;

	public LogoutAction(FluencyEventRepository repository,
			FluencyMessageWriter messageWriter, long logoutCommandTimeout) {

		checkNotNull(messageWriter);

		mRepository = checkNotNull(repository);
		mMatcher = createMatcher();
		// Deferred: logoutMessage runs on each handleAction call, not here.
		mCommand = () -> messageWriter.logoutMessage();

		// The helper reads this value as milliseconds, so zero or a negative value is refused.
		checkArgument(logoutCommandTimeout > 0, "The logout command timeout must be positive.");
		mLogoutCommandTimeout = logoutCommandTimeout;
	}

	@Override
	public FluencyActionResult handleAction() {
		return FluencyActionUtils.handleAction(getClass().getSimpleName(),
				mRepository, mMatcher, mCommand, mLogoutCommandTimeout);
	}

	private FluencyEventMatcher createMatcher() {

		// Accepts any Logout event at all, or an OnError event for a Logout message.
		return new FluencyEventMatcherComposite(
				Lists.newArrayList(FluencyEventMatcher.LOGOUT),
				FluencyEventMatcher.onErrorMatcher(MessageType.Logout)
		);
	}
}
