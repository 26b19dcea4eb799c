package com.syrobex.datamodels.reportworkflow;

/**
 * Declaration order matches each constant's position field: 1, 2, 3.
 */
public enum ResultAction$Action {
    // @formatter:off
    MARK_AS_DONE         (1000L, "Mark as done",        true, 1, false),
    ASSIGN_TO_MYSELF     (2000L, "Assign to myself",    true, 2, true ),
    ASSIGN_TO_ASSITANT   (3000L, "Assign to assistant", true, 3, false);
    // @formatter:on

    private ResultAction mResultAction;

    ResultAction$Action(final Long pId,
                        final String pLable,
                        final boolean pActive,
                        final int pPosition,
                        final boolean pDefaultSelection) {
        mResultAction = new ResultAction(pId, pLable, pActive, pPosition, pDefaultSelection);
    }

    public ResultAction get() {
        return mResultAction;
    }

    /**
     * This overloads rather than overrides Object.equals and matches on id alone. It is only
     * picked when the argument's static type is ResultAction.
     */
    public boolean equals(final ResultAction pResultAction) {
        return mResultAction.getId().equals(pResultAction.getId());
    }

}
