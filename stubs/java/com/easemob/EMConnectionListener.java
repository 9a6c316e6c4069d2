/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: told when the link to
 * the chat server is made again or lost.
 */
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
