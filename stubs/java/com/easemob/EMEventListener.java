/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: receives the chat
 * events it was registered for.
 */
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
