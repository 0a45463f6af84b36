package com.dorbelia.tma.util;

import com.dorbelia.tma.view.Result;

/**
 * code 0、1 走 onSuccess；其他业务码及网络错误走 onFailure
 */
public interface DewellHttpResponseHandler {

    /**
     * Runs on the main thread, because RestClient's handler uses the main looper.
     */
    void onSuccess(Result result);

    /**
     * @param errCode 业务错误码，或网络错误时的 http 状态码
     * @param errMsg 错误信息
     * @param errResponse 业务错误时为 data，网络错误时为应答正文
     */
    void onFailure(int errCode, String errMsg, String errResponse);
}
