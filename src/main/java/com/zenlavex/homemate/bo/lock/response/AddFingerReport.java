/*
 * PropertyReport that adds the two int counts cur_sum_nbr and cur_valid_nbr. Both read 0 until
 * they are set, and nothing here checks how they relate.
 */
package com.zenlavex.homemate.bo.lock.response;

public class AddFingerReport extends PropertyReport {
    int cur_sum_nbr;
    int cur_valid_nbr;


    public int getCur_sum_nbr() {
        return cur_sum_nbr;
    }

    public void setCur_sum_nbr(int cur_sum_nbr) {
        this.cur_sum_nbr = cur_sum_nbr;
    }

    public int getCur_valid_nbr() {
        return cur_valid_nbr;
    }

    public void setCur_valid_nbr(int cur_valid_nbr) {
        this.cur_valid_nbr = cur_valid_nbr;
    }
}
