/*
 * Gives each screen one call per server operation. Every public method passes the operation name
 * as a fixed string, with its parameters, to RestClient, and wraps the caller's HttpProcessor in a
 * DewellHttpResponseHandler that forwards success and failure to it unchanged. Most calls go
 * through get, which uses RestClient.driverClientGet. The three that take a plain map first wrap
 * it into a single postdata parameter with ConfigUtil.gainPostdata, and uploadVoucher alone uses
 * driverClientPost. Before each request, the processor's httpClientApi field is set to this
 * instance, so the processor can reach the calling activity through the public pActivity.
 */
package com.dorbelia.tma.goodscz.httpapi;

import android.app.Activity;

import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellHttpResponseHandler;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端接口：每个方法对应一个同名接口，应答交给 HttpProcessor
 */
public class HttpClientApi {

    /**
     * Set once by the constructor; BaseActivity passes the activity that owns this instance.
     */
    public Activity pActivity;

    public HttpClientApi(Activity activity) {
        this.pActivity = activity;
    }

    /**
     * The processor's link is set before the request starts, since its callbacks can arrive at any
     * time afterwards; method is sent as given, so its spelling must match the server's.
     */
    private void get(String method, DewellRequestParams params, HttpProcessor processor) {
        processor.httpClientApi = this;
        RestClient.driverClientGet(method, params, handler(processor));
    }

    /** 参数表整体作为 postdata */
    private void getPostdata(String method, Map<String, ?> params, HttpProcessor processor) {
        // The whole map becomes the single postdata value; callers holding DewellRequestParams
        // build postdata themselves, as LoginActivity and ResourceListActivity do.
        DewellRequestParams args = new DewellRequestParams();
        args.put("postdata", ConfigUtil.gainPostdata(params));
        get(method, args, processor);
    }

    /**
     * Static, so the returned handler holds only the processor and not this api.
     */
    private static DewellHttpResponseHandler handler(final HttpProcessor processor) {
        return new DewellHttpResponseHandler() {
            @Override
            public void onSuccess(Result result) {
                processor.onSuccess(result);
            }

            @Override
            public void onFailure(int errCode, String errMsg, String errResponse) {
                processor.onFailure(errCode, errMsg, errResponse);
            }
        };
    }

    /**
     * Expects params already carrying postdata with loginName and password, as LoginActivity
     * builds them.
     */
    public void login(DewellRequestParams params, HttpProcessor processor) {
        get("login", params, processor);
    }

    public void staffQuery(DewellRequestParams params, HttpProcessor processor) {
        get("staffQuery", params, processor);
    }

    public void versionQuery(DewellRequestParams params, HttpProcessor processor) {
        get("versionQuery", params, processor);
    }

    public void gainVerifyCode(HashMap<String, Object> params, HttpProcessor processor) {
        getPostdata("gainVerifyCode", params, processor);
    }

    public void register(HashMap<String, Object> params, HttpProcessor processor) {
        getPostdata("register", params, processor);
    }

    public void selectBankInfo(DewellRequestParams params, HttpProcessor processor) {
        get("selectBankInfo", params, processor);
    }

    /**
     * Takes a String-valued map, which getPostdata accepts because its parameter is Map<String,
     * ?>.
     */
    public void gainVerifyCodeUpdate(Map<String, String> params, HttpProcessor processor) {
        getPostdata("gainVerifyCodeUpdate", params, processor);
    }

    public void processBankInfo(DewellRequestParams params, HttpProcessor processor) {
        get("processBankInfo", params, processor);
    }

    /**
     * ResourceListActivity sends fromRow, toRow and its search conditions here for the first page,
     * refresh and load-more alike.
     */
    public void getOrderList(DewellRequestParams params, HttpProcessor processor) {
        get("getOrderList", params, processor);
    }

    public void gainDeliveryCount(DewellRequestParams params, HttpProcessor processor) {
        get("gainDeliveryCount", params, processor);
    }

    public void confirmResource(DewellRequestParams params, HttpProcessor processor) {
        get("confirmResource", params, processor);
    }

    public void myOrderList(DewellRequestParams params, HttpProcessor processor) {
        get("myOrderList", params, processor);
    }

    public void getDispatch(DewellRequestParams params, HttpProcessor processor) {
        get("getDispatch", params, processor);
    }

    public void allocationFreight(DewellRequestParams params, HttpProcessor processor) {
        get("allocationFreight", params, processor);
    }

    public void getDeliveryList(DewellRequestParams params, HttpProcessor processor) {
        get("getDeliveryList", params, processor);
    }

    public void refreshDeliveryList(DewellRequestParams params, HttpProcessor processor) {
        get("refreshDeliveryList", params, processor);
    }

    /**
     * The operation name is sent exactly as written, so renaming the Java method leaves the
     * request unchanged, while editing the string changes which operation is called.
     */
    public void getRevokeDelicvery(DewellRequestParams params, HttpProcessor processor) {
        get("getRevokeDelicvery", params, processor);
    }

    public void updateDeliveryStatus(DewellRequestParams params, HttpProcessor processor) {
        get("updateDeliveryStatus", params, processor);
    }

    public void updataBrokerCharge(DewellRequestParams params, HttpProcessor processor) {
        get("updataBrokerCharge", params, processor);
    }

    /** 上传凭证：params 里有 postdata（deliveryId）和 file（图片文件），multipart 提交 */
    public void uploadVoucher(DewellRequestParams params, HttpProcessor processor) {
        // Repeats the binding that get performs, because this call bypasses get to reach the POST
        // client.
        processor.httpClientApi = this;
        RestClient.driverClientPost("uploadVoucher", params, handler(processor));
    }

    public void staffSettle(DewellRequestParams params, HttpProcessor processor) {
        get("staffSettle", params, processor);
    }

    public void getStaffBillList(DewellRequestParams params, HttpProcessor processor) {
        get("getStaffBillList", params, processor);
    }

    public void selectdriver(DewellRequestParams params, HttpProcessor processor) {
        get("selectdriver", params, processor);
    }

    public void updatedriverstatus(DewellRequestParams params, HttpProcessor processor) {
        get("updatedriverstatus", params, processor);
    }

    public void SelectExtreCar(DewellRequestParams params, HttpProcessor processor) {
        get("SelectExtreCar", params, processor);
    }

    public void insertCar(DewellRequestParams params, HttpProcessor processor) {
        get("insertCar", params, processor);
    }

    public void getDeliveryMes(DewellRequestParams params, HttpProcessor processor) {
        get("getDeliveryMes", params, processor);
    }

    public void searhDriver(DewellRequestParams params, HttpProcessor processor) {
        get("searhDriver", params, processor);
    }

    public void Maintenance(DewellRequestParams params, HttpProcessor processor) {
        get("Maintenance", params, processor);
    }

    public void updatecarstatus(DewellRequestParams params, HttpProcessor processor) {
        get("updatecarstatus", params, processor);
    }

    public void updataVehicleNumber(DewellRequestParams params, HttpProcessor processor) {
        get("updataVehicleNumber", params, processor);
    }

    public void ExtraDriver(DewellRequestParams params, HttpProcessor processor) {
        get("ExtraDriver", params, processor);
    }

    public void ExtreaCar(DewellRequestParams params, HttpProcessor processor) {
        get("ExtreaCar", params, processor);
    }

    public void acceptCarToDriver(DewellRequestParams params, HttpProcessor processor) {
        get("acceptCarToDriver", params, processor);
    }

    public void getNumberMes(DewellRequestParams params, HttpProcessor processor) {
        get("getNumberMes", params, processor);
    }

    public void searhVeichnum(DewellRequestParams params, HttpProcessor processor) {
        get("searhVeichnum", params, processor);
    }
}
