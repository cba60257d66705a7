/*
 * Callback interface with one method, onResult, which receives one string id.
 */
package com.a.a.a.a.listener;

public interface ResultListener {
    public void onResult(String unityId);
}
