/*
 * Callbacks a view implements to show loading, error, empty and result states for data of type I.
 */
package com.ralverex.player.fragment;

public interface ViewContract<I> {

    void showLoading();

    void hideLoading();

    void showError(String error, boolean cached);

    void showEmptyState();

    void handleResult(I data);
}
