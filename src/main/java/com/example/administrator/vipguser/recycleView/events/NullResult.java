/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.example.administrator.vipguser.recycleView.events;

public class NullResult {
}
