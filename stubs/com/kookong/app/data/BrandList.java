// Stand-in for the Kookong IR code SDK (not served): brands of one device type.
package com.kookong.app.data;

import java.io.Serializable;
import java.util.List;

public class BrandList implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Brand> brandList;

    public static class Brand implements Serializable {
        private static final long serialVersionUID = 1L;

        public int brandId;
        public String cname;
        public String ename;
        /** first letter used for sorting and the letter headers */
        public String initial;
    }
}
