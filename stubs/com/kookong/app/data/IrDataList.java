// Stand-in for the Kookong IR code SDK (not served): result of a code lookup by remote ids.
package com.kookong.app.data;

import java.io.Serializable;
import java.util.List;

public class IrDataList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<IrData> irDataList;

    public List<IrData> getIrDataList() {
        return irDataList;
    }
}
