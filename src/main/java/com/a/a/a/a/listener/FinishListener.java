/*
 * Callback interface with one method, onFinish, which takes no arguments.
 */
package com.a.a.a.a.listener;

/**
 * 流程结束时回调
 */
public interface FinishListener {

    void onFinish();
}
