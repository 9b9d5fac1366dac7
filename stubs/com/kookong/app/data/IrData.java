// Stand-in for the Kookong IR code SDK (not served): the IR codes of one remote.
package com.kookong.app.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class IrData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** remote id */
    public int rid;
    /** kind of the remote's data (for an air conditioner the app tells kind 1 from the others) */
    public int type;
    /** carrier frequency in Hz */
    public int fre;
    /** air conditioner parameters, handed to KKACManagerV2.initIRData */
    public HashMap<Integer, String> exts;
    public List<IrKey> keys;

    public static class IrKey implements Serializable {
        private static final long serialVersionUID = 1L;

        public int fid;
        public String fname;
        /** pulse lengths in microseconds, comma separated */
        public String pulse;
    }
}
