/*
 * Commons Collections predicate that accepts a value, cast to String, only when it is not null,
 * empty or whitespace-only.
 */
package com.syrobex.viewer.intelepacs;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

class BlankStringFilter implements Predicate
{
	BlankStringFilter(PersonNameExtractor owner)
	{
		this.owner = owner;
	}

	public boolean evaluate(Object obj)
	{
		String str = (String)obj;
		return !StringUtils.isBlank(str);
	}

	final PersonNameExtractor owner;
}
