/*
 * Result carrying a country code list: both constructors set requestId and reqCmd to
 * PlatformCmd.getCountryCodes, and the two-argument form also keeps the list that was passed in.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.entity.CountryCode;
import java.util.List;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class GetCountryCodesResult extends PlatformResult {

    private List<CountryCode> countryCodes;

    public GetCountryCodesResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getCountryCodes;
    }

    /**
     * Runs this(requestId) first, so the tagging is shared, then stores the caller's list
     * reference without copying it.
     */
    public GetCountryCodesResult(int requestId, List<CountryCode> countryCodes) {
        this(requestId);
        this.countryCodes = countryCodes;
    }

    /**
     * Returns the stored list itself, so a change made through it is seen by every holder of this
     * result; it is null when the one-argument constructor was used.
     */
    public List<CountryCode> getCountryCodes() {
        return countryCodes;
    }
}
