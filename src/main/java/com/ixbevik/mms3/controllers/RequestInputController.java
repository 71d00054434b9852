package com.ixbevik.mms3.controllers;

/**
 * Receives the text typed or pasted into DialogUtils.requestDownloadLinkFromSMS.
 */
public interface RequestInputController {
    void onRequested(String confirmationMsg);
}
