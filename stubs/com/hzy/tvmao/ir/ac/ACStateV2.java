// Stand-in for the Kookong IR code SDK (not served): air conditioner state kinds.
package com.hzy.tvmao.ir.ac;

public class ACStateV2 {
    public enum UDWindDirectType {
        UDDIRECT_ONLY_SWING, UDDIRECT_ONLY_FIX, UDDIRECT_FULL
    }

    public enum UDWindDirectKey {
        UDDIRECT_KEY_SWING, UDDIRECT_KEY_FIX
    }
}
