package com.syrobex.lib.guiutilities.rx.command;

/**
 * Represents a couple of state flags on a command.  The first represents if the command can be executed.  The second
 * represents if the command is currently executing.  This is an immutable structure.
 */
public final class CommandState {

	private final boolean mCanExecute;
	private final boolean mIsExecuting;

	/**
	 * Constructs a new CommandState with the specified parameters.
	 *
	 * @param canExecute if the command can be executed
	 * @param isExecuting if the command is currently executing
	 */
	public CommandState(final boolean canExecute, final boolean isExecuting) {
		mCanExecute = canExecute;
		mIsExecuting = isExecuting;
	}

	/**
	 * Returns if the command can be executed.
	 *
	 * @return <code>true</code> if the command can be executed and <code>false</code> otherwise
	 */
	public boolean canExecute() {
		return mCanExecute;
	}

	/**
	 * Returns if the command is currently executing.
	 *
	 * @return <code>true</code> if the command is executing and <code>false</code> otherwise
	 */
	public boolean isExecuting() {
		return mIsExecuting;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash constants match those of Boolean.hashCode (1231 for true, 1237 for false), so
		// states that are equal always hash equally. Keep this in step with equals.
		result = prime * result + (mCanExecute ? 1231 : 1237);
		result = prime * result + (mIsExecuting ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Since the class is final, comparing classes gives the same result as instanceof.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CommandState other = (CommandState)obj;
		if (mCanExecute != other.mCanExecute) {
			return false;
		}
		if (mIsExecuting != other.mIsExecuting) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "CommandState [mCanExecute=" + mCanExecute + ", mIsExecuting=" + mIsExecuting + "]";
	}
}
