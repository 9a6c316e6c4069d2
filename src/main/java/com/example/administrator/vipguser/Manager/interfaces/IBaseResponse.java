/*
 * Server reply contract: a code and a message, required of every response type.
 */
package com.example.administrator.vipguser.Manager.interfaces;

/**
 * 基础response
 */
public interface IBaseResponse {

    public String getCode();

    public String getMessage();

}
