/*
 * Registers the version-1 transfer classes for sequence protocol definitions and their mammography
 * steps, views and view definitions with the serialization protocol. The registrations are exposed
 * through one shared instance returned by getInstance.
 */
package com.syrobex.viewer.layout.protocol.mammography.serialize;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.mammography.InternalMammographyView;
import com.syrobex.viewer.layout.protocol.mammography.InternalMammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SimpleMammographyStepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.SmartMammographyStepDefinition;

public class SequenceProtocolApplicationProfile1 extends AbstractApplicationProtocol {

	private static final String MINOR_VERSION = "0";
	/**
	 * Created eagerly when the class loads; the private constructor makes this the only instance.
	 */
	private static final SequenceProtocolApplicationProfile1 mInstance = new SequenceProtocolApplicationProfile1();

	/**
	 * Each domain class is paired with the transfer object that stands in for it when serialized.
	 */
	private SequenceProtocolApplicationProfile1() {
		addTransferClass(SequenceProtocolDefinition.class, SequenceProtocolDefinitionTransferObject1.class);
		addTransferClass(SimpleMammographyStepDefinition.class, SimpleMammographyStepDefinitionTransferObject1.class);
		addTransferClass(SmartMammographyStepDefinition.class, SmartMammographyStepDefinitionTransferObject1.class);
		addTransferClass(InternalMammographyViewDefinition.class, InternalMammographyViewDefinitionTransferObject1.class);
		addTransferClass(InternalMammographyView.class, InternalMammographyViewTransferObject1.class);
	}

	@Override
	public String getMinorVersion() {
		return MINOR_VERSION;
	}

	/**
	 * Returns null, so no service API class is declared for this profile.
	 */
	@Override
	public Class getServiceApi() {
		return null;
	}

	public static SequenceProtocolApplicationProfile1 getInstance() {
		return mInstance;
	}
}
