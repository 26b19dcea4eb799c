/*
 * Models an event about one list item, carrying the item and its Type, where SELECTED is the only
 * type and createSelectedEvent is the factory for it. The nested Predicate enum gives Rx Func1
 * filters that keep only events whose type matches.
 */
package com.syrobex.lib.guiutilities.rx.view.list;

import rx.functions.Func1;

public interface ListItemEvent<T> {

    T getItem();

    Type getType();

    static <T> ListItemEvent<T> createSelectedEvent(T item) {
        return new ItemSelectedEvent<>(item);
    }

    enum Type { SELECTED }

    enum Predicate implements Func1<ListItemEvent<?>, Boolean> {

        SELECTED(Type.SELECTED);

        private final Type mType;

        Predicate(Type type) {
            mType = type;
        }

        @Override
        public Boolean call(ListItemEvent<?> event) {
            // Types are enum constants, so comparing by identity is exact; a null event throws
            // NullPointerException.
            return event.getType() == mType;
        }
    }

    class ItemSelectedEvent<T> implements ListItemEvent<T> {

        private final T mItem;

        public ItemSelectedEvent(T item) {
            mItem = item;
        }

        @Override
        public T getItem() {
            return mItem;
        }

        @Override
        public Type getType() {
            return Type.SELECTED;
        }

        @Override
        public String toString() {
            return "Item Selected Event for [" + mItem + ']';
        }
    }

}
