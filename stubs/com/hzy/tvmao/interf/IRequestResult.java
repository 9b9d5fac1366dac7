// Stand-in for the Kookong IR code SDK (not served): result callback of the code lookups.
package com.hzy.tvmao.interf;

public interface IRequestResult<T> {
    void onSuccess(String code, T result);

    void onFail(Integer errorCode, String message);
}
