package com.syrobex.rwl.util.transaction;

/**
 * Any transaction which can use a Blocking Dialog needs to support the ability
 * to make that dialog slightly more descriptive about what is going to happen.
 * It also needs to know if the user is allowed to cancel the whole thing if they
 * get impatient.
 */
public interface DialogTransaction<E extends Exception> extends Transaction<E> {

        /**
     * This is the message that will appear at the top of the Dialog, so that the user
     * knows what larger operation this transaction corresponds to.
     * @return the message.
     */
    String getMessage();

    /**
     * @return the expected duration of the task, in milliseconds.
     */
    long getExpectedTaskDurationInMillis();

    /**
     * Whether this transactions can be cancelled by the user or not.
     * Some transactions cannot be stopped this safely mid-course and
     * a cancel operation that pretends to work would be confusing.
     * @return whether the user should be presented wtih a cancel button in the
     * progress dialog or not.
     */
    boolean isUserCancellable();
}
