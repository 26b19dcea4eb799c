/*
 * Holds, in final fields, the scheduling type, identifier and task controller of a workflow
 * callable. The toString method joins type and ID with a dash, for example "COALESCE - item".
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.tools.lib.concurrent.TaskController;

public class WorkflowCallableInfo<T> {

  private final Type mType;
  private final T mId;
  private final TaskController mTaskController;

  public WorkflowCallableInfo(Type type, T id, TaskController taskController) {
    mType = type;
    mId = id;
    mTaskController = taskController;
  }

  public T getId() {
    return mId;
  }

  public Type getType() {
    return mType;
  }

  public TaskController getTaskController() {
    return mTaskController;
  }

  @Override
  public String toString() {
    return mType + " - " + mId;
  }

  /**
   * NORMAL callables all run; of consecutive COALESCE callables only the latest runs.
   */
  public enum Type {
    NORMAL,
    COALESCE
  }
}
