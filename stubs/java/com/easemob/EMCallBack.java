/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: the result callback
 * of its calls.
 */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
