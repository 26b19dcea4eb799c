/*
 * Logs a user in through a new ViewerDefaults, using the request's base URL, username, session id,
 * password and data source key. It then turns the reported failure reason into an exception that
 * carries a localized title and an HTML message. Login failure is checked before the
 * accepted-terms flag. The message table is built once at class load. The password-expired and
 * account-agreement messages are built on each call, because each embeds a link resolved against
 * the request's base URL and coloured with the theme's hyperlink colour.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;

import UserXml.XmlUser;

import Viewer.Util.ViewerRuntimeException;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Authenticates users against the PACS.
 */
public class DefaultPacsUserAuthenticator implements SessionAuthenticator {

	public static final String CONTACT_ADMIN_PATH = "/XmlDataServlet/XmlDataServlet.Execute";

	/**
	 * Localized once at class load, then appended after an HTML line break to the four
	 * account-state messages and to the loading error.
	 */
	private static final String contactAdminMessage = PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.ContactAdmin.Message");
	/**
	 * Holds text for ten reasons. Any other reason, such as PASSWORD_EXPIRED, is either built
	 * elsewhere or falls back to the unknown-error text in buildLoginFailure.
	 */
	private static final Map<AuthenticationFailureReason,String> errorMessages = new HashMap<AuthenticationFailureReason, String>();
	
	static {
		errorMessages.put(AuthenticationFailureReason.MAC_ERROR, PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.MacError.Message"));
		errorMessages.put(AuthenticationFailureReason.SID_ERROR, PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.SidError.Message"));
		errorMessages.put(AuthenticationFailureReason.PASSWORD_ERROR, PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.PasswordError.Message"));
		errorMessages.put(AuthenticationFailureReason.INVALID_USERNAME_PASSWORD, PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.InvalidUsernamePassword.Message"));
		// Only these four account states add the contact-admin line; the other six carry their
		// localized text alone.
		errorMessages.put(AuthenticationFailureReason.ACCOUNT_EXPIRED, PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.AccountExpired.Message") + "<br>" + contactAdminMessage);
		errorMessages.put(AuthenticationFailureReason.NEW_ACCOUNT, PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.NewAccount.Message") + "<br>" + contactAdminMessage);
		errorMessages.put(AuthenticationFailureReason.MAX_FAILURES, PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.MaxFailures.Message") + "<br>" + contactAdminMessage);
		errorMessages.put(AuthenticationFailureReason.LOCKED_ACCOUNT, PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.LockedAccount.Message") + "<br>" + contactAdminMessage);
		errorMessages.put(AuthenticationFailureReason.LDAP_CREDENTIALS, PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.LdapCredentials.Message"));
		errorMessages.put(AuthenticationFailureReason.LDAP_ERROR, PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.LdapError.Message"));
	}

	@Override
	public XmlUser authenticate(ConnectionInfo request) throws AuthenticationException {
		// A fresh instance is made on each call. The failure reason is read back from this same
		// object after login, so the two calls must stay on one instance and in this order.
		ViewerDefaults viewerDefaults = new ViewerDefaults();
		XmlUser user = viewerDefaults.login(
				request.getBaseUrl(),
				CONTACT_ADMIN_PATH,
				request.getUsername(),
				request.getSessionId(),
				request.getPassword(),
				request.getDataSourceKey());
		AuthenticationFailureReason reason = viewerDefaults.getFailureReason();

		// Throws for every reason except NONE and SUCCESS, so the terms check below only runs
		// after a successful login.
		checkLoginResult(reason, request);
		
		checkAcceptedTerms(reason, user, request);

		return user;
	}

	/**
	 * NONE and SUCCESS both mean success. The four connection reasons raise
	 * AuthenticationException, and every other reason, PASSWORD_EXPIRED included, raises
	 * InvalidSessionException.
	 */
	public static void checkLoginResult(AuthenticationFailureReason reason, ConnectionInfo request) throws AuthenticationException {
		if (reason == AuthenticationFailureReason.NONE || reason == AuthenticationFailureReason.SUCCESS) {
			// success
			return;
		} else if (reason == AuthenticationFailureReason.LOAD_ERROR || reason == AuthenticationFailureReason.SERVER_ERROR
				|| reason == AuthenticationFailureReason.SERVICE_ERROR || reason == AuthenticationFailureReason.COMMUNICATION_ERROR) {
			// can't contact server
			throw new AuthenticationException(reason, buildLoadingError(request.getUsername(), request.getServiceName()));
		} else {
			// other errors
			throw new InvalidSessionException(reason, buildLoginFailure(request.getBaseUrl(), reason));
		}
	}

	/**
	 * All causes share one title. PASSWORD_EXPIRED fills a template with the link colour and a
	 * change-password URL; any other cause takes its prepared text from errorMessages.
	 */
	private static AuthenticationErrorDetails buildLoginFailure(URL url, AuthenticationFailureReason cause) {
		String title = PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.LoginFailure.MessageTitle");
		String message;
		if (cause == AuthenticationFailureReason.PASSWORD_EXPIRED) {
			URL changePasswordUrl;
			try {
				changePasswordUrl = new URL(url, "/InteleBrowser/app");
			} catch (MalformedURLException e) {
				throw new ViewerRuntimeException(e);
			}
			String hyperlinkColor = themeHyperlinkColorHex();
			// Holds by construction: the mask leaves 24 bits, which %06x prints as exactly six
			// zero-padded hex digits.
			assert hyperlinkColor.length() == 6;

			String template = PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.PasswordExpired.Message");
			// The template takes the hex colour as {0} and the URL as {1}.
			message = MessageFormat.format(template, hyperlinkColor, changePasswordUrl);
		} else {
			message = errorMessages.get(cause);
			if (message == null) {
				message = PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.UnknownError.Message");
			}
		}

		return new AuthenticationErrorDetails(title, message);
	}

	private static AuthenticationErrorDetails buildLoadingError(String username, String serviceName) {
		String title = PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.ErrorLoading.MessageTitle");
		String template = PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.ErrorLoading.Message");
		// {0} is the username and {1} the service name; the contact-admin line follows after a
		// line break.
		String message = MessageFormat.format(template, username, serviceName) +
				"<br>" + contactAdminMessage;
		return new AuthenticationErrorDetails(title, message);
	}
	
	/**
	 * A blank attribute is only logged and login goes on. Otherwise "NotEnforced" or a true value
	 * passes, and anything else, such as "false" or "yes", throws with a message that links to the
	 * account agreement page.
	 */
	private static void checkAcceptedTerms(AuthenticationFailureReason reason, XmlUser user, ConnectionInfo request) throws AuthenticationException {
		if (!StringCheck.isStringBlank(user.getAcceptedTerms())) {
	    	String acceptedTerms = user.getAcceptedTerms();
	    	// new Boolean(String) is true only for "true" in any letter case, so "TRUE" passes and
	    	// "1" does not.
	    	if ("NotEnforced".equals(acceptedTerms) || new Boolean(acceptedTerms)) {
	    		return;
	    	}
	        // The session id placed in the link comes from the logged-in user, not from the
	        // request.
	        throw new InvalidSessionException(reason, buildAccountAgreement(request.getBaseUrl(), user.getSessionId().getValue()));
		} else {
			// There's no reason we shouldn't get an accepted terms value in this case
			DebugManager.getDefault().printWarning("Accepted Terms attribute is blank. We'll continue even is the account agreement cannot be verified.");
		}
	}

	private static AuthenticationErrorDetails buildAccountAgreement(URL baseUrl, String sessionId) {
        URL acceptTermsUrl;
        try {
	        // The leading slash makes this replace the whole path of the base URL, like the
	        // absolute path used for the password link.
	        acceptTermsUrl = new URL(baseUrl, "/InteleBrowser/AccountAgreement?sessionId=" + sessionId);
        } catch (MalformedURLException e) {
        	throw new ViewerRuntimeException(e);
        }
		String hyperlinkHex = themeHyperlinkColorHex();
		
        String template = PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.AcceptAgreement.Message");
        String message = MessageFormat.format(template, hyperlinkHex, acceptTermsUrl);
		String title = PacsAuthenticationMessages.localize("DefaultPacsUserAuthenticator.AccountAgreement.MessageTitle");
		
		return new AuthenticationErrorDetails(title, message);
    }

	/**
	 * Falls back to white when the theme lacks this colour. getRGB keeps alpha in the top byte,
	 * which the mask drops: white 0xFFFFFFFF becomes 0xFFFFFF and prints as "ffffff", and red 0,
	 * green 102, blue 204 prints as "0066cc".
	 */
	private static String themeHyperlinkColorHex() {
		Color hyperlinkColor = ThemeUtils.getThemeColor("Login.Hyperlink.default", Color.WHITE);
		return new PrintfFormat("%06x").sprintf(hyperlinkColor.getRGB() & 0xFFFFFF);
	}
}
