/*
 * Callback pair for receiving a list of Family objects and, separately, a count.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Family;

import java.util.List;

public interface FamilyResultCallback {

    public void onFamilyListReturn(List<Family> listfamily);

    public void onCountReturn(int nCount);
}
