// Stand-in for the Kookong IR code SDK (not served): TV service providers (operators).
package com.kookong.app.data;

import java.io.Serializable;

public class SpList implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class Sp implements Serializable {
        private static final long serialVersionUID = 1L;

        public int spId;
        public short type;
    }
}
