/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: a failed chat call.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    private final int errorCode;

    public EaseMobException(String message) {
        this(-1, message);
    }

    /**
     * The code is what the stand-in hands to EMCallBack.onError and EMConnectionListener.
     */
    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
