package com.ixbevik.mms3.controllers;

/**
 * OK of a message dialog from DialogUtils.promptMsgWithTheme.
 */
public interface PromptConfirmController {
    void onConfirmOk();
}
