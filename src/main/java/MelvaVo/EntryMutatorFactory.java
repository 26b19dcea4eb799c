/*
 * Returns the single EntryMutator passed to the constructor for every model, so all tables built
 * through this factory share one mutator.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.lib.guiutilities.table.generic.MutatorFactory;

public class EntryMutatorFactory implements MutatorFactory
{

	private final EntryMutator mutator;

	public EntryMutatorFactory(EntryMutator mutator)
	{
		this.mutator = mutator;
	}

	@Override
	public Mutator create(GenericModel model)
	{
		// The cast requires the model to be an EntryModel; any other GenericModel throws
		// ClassCastException.
		return getMutator((EntryModel) model);
	}

	public EntryMutator getMutator(EntryModel model)
	{
		return mutator;
	}
}
