/*
 * Carries one circle type value, preset to -1 so a holder whose type was never set reads -1 rather
 * than 0.
 */
package com.example.administrator.vipguser.beans;

/**更新朋友圈 holder*/
public class UpdateFriendsCircleHolder {

    private int circleType=-1;

    public int getCircleType() {
        return circleType;
    }

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }
}
