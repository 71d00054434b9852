package com.ixbevik.mms3.controllers;

/**
 * Answer of a yes/no dialog from DialogUtils.
 */
public interface YesNoConfirmController {
    void onConfirmYes();

    void onConfirmNo();
}
