/*
 * Category options list that appends one extra entry, "Default for Number of Monitors", after the
 * options the base class builds; the base class must return a list that can be added to.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;

import java.util.List;

public class MonitorCountOptions
extends CategoryOptions
{
	public static final int DEFAULT_MONITOR_COUNT = 3;

	public MonitorCountOptions(final Category category)
	{
		super(category);
	}

	@Override
	protected List<String> buildOptions(final Category category)
	{
		final List<String> result = super.buildOptions(category);
		result.add("Default for Number of Monitors");
		return result;
	}
}
