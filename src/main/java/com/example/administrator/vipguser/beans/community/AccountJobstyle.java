/*
 * Pairs a job type string with an int resoure value, which is 0 until set; both use plain getters
 * and setters.
 */
package com.example.administrator.vipguser.beans.community;

public class AccountJobstyle {
  private String jobType;

  private int resoure;



    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public int getResoure() {
        return resoure;
    }

    public void setResoure(int resoure) {
        this.resoure = resoure;
    }


}
