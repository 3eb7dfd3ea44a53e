/*
 * Receives a refresh request together with the RefreshableView that raised it.
 */
package com.common.ntesfeedback.view;

public interface RefreshListener {

    void onRefresh(RefreshableView refreshableView);
}
