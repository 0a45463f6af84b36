package com.dorbelia.tma.util;

import com.loopj.android.http.RequestParams;

/**
 * 请求参数：postdata（JSON 文本），RestClient 再加上 ver
 */
public class DewellRequestParams extends RequestParams {
}
