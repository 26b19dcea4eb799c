/*
 * Keeps destroyables in a linked list with the newest at the head, so destroy calls them in
 * reverse push order and then empties the list.
 */
package com.syrobex.tools.lib;

import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

public class CompositeDestroyableImpl implements CompositeDestroyable{
	private final LinkedList<Destroyable> mDestroyables = new LinkedList<>();

	CompositeDestroyableImpl() {
	}

	@Override
	public void destroy() {
		// If one destroy throws, the later ones are not called and the list is not cleared.
		mDestroyables.forEach( Destroyable::destroy );
		mDestroyables.clear();
	}

	@Override
	public <D extends Destroyable> D push(D destroyable) {
		mDestroyables.addFirst(destroyable);
		return destroyable;
	}

	@Override
	public CompositeDestroyable pushAll(List<Destroyable> destroyables) {
		destroyables.forEach(this::push);
		return this;
	}

	@Override
	public CompositeDestroyable pushAll(Destroyable... destroyables) {
		return pushAll(Lists.newArrayList(destroyables));
	}

	@Override
	public void destroyAndRemove(Destroyable destroyable) {
		destroyable.destroy();
		mDestroyables.remove(destroyable);
	}
}
