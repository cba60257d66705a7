/*
 * Callback interface with one method, onAction, which takes no arguments.
 */
package com.a.a.a.a.listener;

public interface ActionListener {

    public void onAction();

}
