/*
 * A no-argument callback for when a page becomes the selected one.
 */
package com.garvelor.webviewclient.listeners;

public interface PageSelectedListener {
    void onPageSelected();
}
