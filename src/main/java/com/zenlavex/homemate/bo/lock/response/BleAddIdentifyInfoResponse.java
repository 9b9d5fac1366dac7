/*
 * BaseBleResponse with two int counts, sum_nbr and valid_nbr, which read 0 until set; it has no
 * other logic.
 */
package com.zenlavex.homemate.bo.lock.response;

public class BleAddIdentifyInfoResponse extends BaseBleResponse {
    int sum_nbr;
    int valid_nbr;

    public int getSum_nbr() {
        return sum_nbr;
    }

    public void setSum_nbr(int sum_nbr) {
        this.sum_nbr = sum_nbr;
    }

    public int getValid_nbr() {
        return valid_nbr;
    }

    public void setValid_nbr(int valid_nbr) {
        this.valid_nbr = valid_nbr;
    }
}
