/*
 * Holds the multi-method dictation templates and the listeners that watch them. refresh runs the
 * subclass's fetchTemplates under the instance lock. setTemplates swaps in a new list, marks
 * content as fetched and notifies the listeners. getContent hands readers an immutable copy of
 * whichever list is current.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractTemplateRepository implements Repository<MultiMethodDictationTemplate>
{
	/**
	 * Volatile so that a list swapped in by setTemplates is seen by getContent on other threads.
	 * The list is always replaced whole and never edited in place.
	 */
	private volatile List<MultiMethodDictationTemplate> mTemplates
		= Collections.synchronizedList(new ArrayList<MultiMethodDictationTemplate>());

	/**
	 * Stays false until the first setTemplates call with a non-null list; a null call leaves it
	 * unchanged.
	 */
	private final AtomicBoolean mHasFetchedTemplates;

	private List<RepositoryListener<MultiMethodDictationTemplate>> mTemplateRepositoryListeners
		= Collections.synchronizedList(new ArrayList<RepositoryListener<MultiMethodDictationTemplate>>());

	protected AbstractTemplateRepository()
	{
		mHasFetchedTemplates = new AtomicBoolean();
	}

	@Override
	public synchronized void refresh()
	{
		fetchTemplates();
	}

	/**
	 * Fetches the templates.
	 */
	protected abstract void fetchTemplates();

	@Override
	public Set<MultiMethodDictationTemplate> getContent()
	{
		return ImmutableSet.copyOf(mTemplates);
	}

	@Override
	public void addRepositoryListener(RepositoryListener<MultiMethodDictationTemplate> listener)
	{
		Preconditions.checkArgument(listener != null);
		mTemplateRepositoryListeners.add(listener);
	}

	@Override
	public void removeRepositoryListener(RepositoryListener<MultiMethodDictationTemplate> listener)
	{
		Preconditions.checkArgument(listener != null);
		mTemplateRepositoryListeners.remove(listener);
	}

	@Override
	public boolean hasFetchedContent()
	{
		return mHasFetchedTemplates.get();
	}

	public void setTemplates(List<MultiMethodDictationTemplate> templates)
	{
		// On null, every listener receives contentUpdateException with the same exception, which
		// is then thrown. The stored templates and the fetched flag keep their earlier values.
		if (templates == null)
		{
			IllegalArgumentException e = new IllegalArgumentException("Missing templates.");
			for (RepositoryListener<MultiMethodDictationTemplate> listener : getRepositoryListenersCopy())
			{
				listener.contentUpdateException(e);
			}
			throw e;
		}

		mTemplates = Collections.synchronizedList(new ArrayList<>(templates));

		// The flag is set before contentReplaced, so listeners already see hasFetchedContent as
		// true.
		mHasFetchedTemplates.set(true);
		for (RepositoryListener<MultiMethodDictationTemplate> listener : getRepositoryListenersCopy())
		{
			listener.contentReplaced();
		}
	}

	/**
	 * The copy is taken under the list's own lock, because iterating a synchronizedList requires
	 * it. Callbacks then run on the copy, so a listener can add or remove listeners without
	 * disturbing the notification loop.
	 */
	private ImmutableList<RepositoryListener<MultiMethodDictationTemplate>> getRepositoryListenersCopy()
	{
		synchronized (mTemplateRepositoryListeners)
		{
			return ImmutableList.copyOf(mTemplateRepositoryListeners);
		}
	}
}
