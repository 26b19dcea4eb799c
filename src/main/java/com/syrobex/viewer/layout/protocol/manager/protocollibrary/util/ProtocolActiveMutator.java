/*
 * Writes edits from the protocol table's active column back into ProtocolLibraryModel. The nested
 * factory builds one mutator per model, and each setValue call hands the row and the new Boolean
 * to the model's setActiveProtocol.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary.util;

import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.lib.guiutilities.table.generic.MutatorFactory;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel;

public class ProtocolActiveMutator implements Mutator<ProtocolLibraryModel.ProtocolRow> {

	private final ProtocolLibraryModel mPureModel;

	ProtocolActiveMutator(ProtocolLibraryModel protocolLibraryModel) {
		mPureModel = protocolLibraryModel;
	}

	@Override
	public void setValue(ProtocolLibraryModel.ProtocolRow row, Object value) {
		// The value must be a Boolean, because the cast fails on any other type.
		mPureModel.setActiveProtocol(row, (Boolean) value);
	}

	public static class ProtocolActiveMutatorFactory implements MutatorFactory<ProtocolActiveMutator, ProtocolLibraryModel> {
		@Override
		public ProtocolActiveMutator create(ProtocolLibraryModel protocolLibraryModel) {
			return new ProtocolActiveMutator(protocolLibraryModel);
		}
	}
}
