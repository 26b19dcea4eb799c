/*
 * Logs in by sending the credentials as one message, then waiting through FluencyActionUtils for a
 * Login event or an error for a Login message. Arguments are checked and the command is prepared
 * in the constructor. Nothing is sent until handleAction runs, and each call sends the message
 * again.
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

public class LoginAction implements FluencyActionHandler {


	private final FluencyEventRepository mRepository;
	private final FluencyEventMatcher mMatcher;
	private final FluencyCommand mCommand;
	private long mLoginCommandTimeoutMillis;

	public LoginAction(String username, String password, FluencyEventRepository repository,
			FluencyMessageWriter messageWriter, long loginCommandTimeountMillis) {

		// Only null is rejected here; an empty username or password passes through to the writer.
		checkNotNull(username);
		checkNotNull(password);
		checkNotNull(messageWriter);

		mRepository = checkNotNull(repository);
		mMatcher = createMatcher();

		mCommand = () -> messageWriter.loginMessage(username, password);

		// The helper reads this value as milliseconds, so it must be above zero.
		checkArgument(loginCommandTimeountMillis > 0, "The login command timeout must be a positive integer");
		mLoginCommandTimeoutMillis = loginCommandTimeountMillis;
	}

	@Override
	public FluencyActionResult handleAction() {
		return FluencyActionUtils.handleAction(getClass().getSimpleName(),
				mRepository, mMatcher, mCommand, mLoginCommandTimeoutMillis);
	}

	/**
	 * Any Login event satisfies this matcher, whichever user it names.
	 */
	private FluencyEventMatcher createMatcher() {

		return new FluencyEventMatcherComposite(
				Lists.newArrayList(FluencyEventMatcher.LOGIN),
				FluencyEventMatcher.onErrorMatcher(MessageType.Login)
		);
	}

}
