package com.telvolio.webapp.modes;

/**
 * EventBus event for the update check: 0 the splash is gone, 1 the first page has finished.
 */
public class CheckUpdate {
    private int dialogOrPage;

    /**
     * Expects 0 or 1 as the class doc describes. Other values are stored unchecked.
     */
    public CheckUpdate(int dialogOrPage) {
        this.dialogOrPage = dialogOrPage;
    }

    public int getDialogOrPage() {
        return dialogOrPage;
    }
}
