// Stand-in for the Kookong IR code SDK (not served): set-top boxes of one service provider.
package com.kookong.app.data;

import java.io.Serializable;
import java.util.List;

public class StbList implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Stb> stbList;

    public static class Stb implements Serializable {
        private static final long serialVersionUID = 1L;

        /** brand id of the box */
        public int bid;
        public String bname;
    }
}
