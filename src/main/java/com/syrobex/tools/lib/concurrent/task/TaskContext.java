/*
 * Names a piece of work by an action and an item and holds its input. Instances never change;
 * newContextForInput returns a new context, and equality and hash code cover all three fields,
 * each of which may be null.
 */
package com.syrobex.tools.lib.concurrent.task;

public final class TaskContext<I> {
	private final String mActionName;
	private final String mItemName;
	private final I mInput;

	/**
	 * The actionItem argument is stored as the item name.
	 */
	public TaskContext(String actionName, String actionItem, I input) {
		mActionName = actionName;
		mItemName = actionItem;
		mInput = input;
	}

	public String getActionName() {
		return mActionName;
	}

	public String getItemName() {
		return mItemName;
	}

	public I getInput() {
		return mInput;
	}
	
	/**
	 * Only the input is swapped; the action and item names are kept.
	 */
	public TaskContext<I> newContextForInput(I input) {
		return new TaskContext<I>(mActionName, mItemName, input);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mActionName == null) ? 0 : mActionName.hashCode());
		result = prime * result + ((mInput == null) ? 0 : mInput.hashCode());
		result = prime * result + ((mItemName == null) ? 0 : mItemName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TaskContext<?> other = (TaskContext<?>) obj;
		if (mActionName == null) {
			if (other.mActionName != null) {
				return false;
			}
		}
		else if (!mActionName.equals(other.mActionName)) {
			return false;
		}
		if (mInput == null) {
			if (other.mInput != null) {
				return false;
			}
		}
		else if (!mInput.equals(other.mInput)) {
			return false;
		}
		if (mItemName == null) {
			if (other.mItemName != null) {
				return false;
			}
		}
		else if (!mItemName.equals(other.mItemName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "TaskContext [mActionName=" + mActionName + ", mItemName=" + mItemName + ", mInput=" + mInput + "]";
	}
	
	
}
