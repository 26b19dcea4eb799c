/*
 * PeerVue version 4 behaviour built on the privilege-check version. It rejects a configuration
 * that holds a secret key and requires both QiSpaces and a default QiSpace ID. It starts
 * PeerVueGateway with a plain parameter encoder.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.ServerUrlPreference;

import com.syrobex.lib.logging.DebugUtilities;

public class PeerVueVersion4Feature 
extends PeerVuePrivilegeCheck
{
	@Override
	protected boolean isPreferencesValid(final PeerVueSessionState d)
	{
		final String secretKey	= d.getSecretKey();
		// Any non-empty secret key makes the configuration invalid for this version, and an error
		// is logged.
		if (!StringCheck.isStringEmpty(secretKey))
		{
			DebugUtilities.printError("Configuration key [SecretKey] should not be specified for PeerVue " +
					"version 4. PeerVue communicator won't be initialized.");
			return false;
		}
		return ServerUrlPreference.areAllNonBlank(
			d.getQiSpaces(),
			d.getDefaultQiSpaceId());
	}
	
	@Override
	public void startCommunicator(PeerVueSessionState d)
	{
		try
		{
			PeerVueGateway.initialize(
				d.getCommandDirectory(),
				d.getXmlCommandFilename(),
				d.getCommandTimeoutMs(),
				ParamEncoderFactory.createPlain());
		}
		catch(Exception e)
		{
			DebugUtilities.printException(
				"Failed to initialize the PeerVueCommunicator.", e);
		}
	}
}
