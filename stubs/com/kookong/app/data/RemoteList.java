// Stand-in for the Kookong IR code SDK (not served): ids of the remotes of one brand.
package com.kookong.app.data;

import java.io.Serializable;
import java.util.List;

public class RemoteList implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Integer> rids;
}
