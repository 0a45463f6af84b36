/*
 * Loads vehicle records from the server and lists them through CardriverAdapter, which receives
 * this activity and the HTTP client. callTheDriverPhone and setVehicleNumber each act on one
 * ModelCar. Renaming works in steps: setVehicleNumber shows an input dialog, the typed plate goes
 * to updataVehicleNumber, and a reply with code 1 is handed to the adapter's modifyItem.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.goodscz.adapter.CardriverAdapter;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfirmDialog;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.ModelCar;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardriverActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener {
    private ListView listView;
    List<ModelCar> list;
    private ImageView resource_list_search_button,imageView;
    /**
     * Stays null until getAllCarList succeeds, and each success replaces it with a new adapter.
     */
    private CardriverAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_driver);

        initId();
    }

    private void initId() {
        listView = (ListView) findViewById(R.id.list_item);
        resource_list_search_button = (ImageView)findViewById(R.id.resource_list_search_button);
        imageView = (ImageView)findViewById(R.id.iv_back);
        imageView.setClickable(true);
        imageView.setOnClickListener(this);
        resource_list_search_button.setOnClickListener(this);
        getAllCarList();
    }

    public void getAllCarList(){
        Map<String, String> params = new HashMap<String, String>();
        // Sends the same {"":""} body as the driver list request.
        params.put("", "");
        DewellRequestParams httpParams = new DewellRequestParams();
        httpParams.put("postdata",  JSON.toJSONString(params));
        httpClient.Maintenance(httpParams, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                if (result != null) {
                    System.out.println("json:" + JSON.toJSONString(result));
                    // The list is stored in a field, and the adapter is rebuilt from it.
                    list = JSON.parseArray(result.getData(), ModelCar.class);
                    adapter = new CardriverAdapter(CardriverActivity.this, list, httpClient);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onAfterFailure(int code, String message, String result) {
                super.onAfterFailure(code, message, result);
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.resource_list_search_button:
                Intent intent = new Intent(this,SearchVeichActivity.class);
                startActivity(intent);
                // This screen stays open behind the search screen, so back returns here.
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void callTheDriverPhone(ModelCar modelCar){
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
        // without the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+modelCar.getV_mobile()));
        startActivity(intent);
    }

    //修改车牌号
    public void setVehicleNumber(final ModelCar car){
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void confirmDialog(String carNumber) {
                // The typed text is passed on without any format check.
                updataVehicleNumber(car,carNumber);
            }
        });
        dialog.input();
    }
    //修改车牌号
    private void updataVehicleNumber(ModelCar car,String carNumber){
        HashMap map = new HashMap<String,String>();
        // The server identifies the vehicle by VEHICLE_ID and receives the new plate as vehicleNo.
        map.put("vehicleId",car.getVEHICLE_ID());
        map.put("vehicleNo",carNumber);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata",JSON.toJSONString(map));
        httpClient.updataVehicleNumber(params, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                // Only code 1 counts as applied, and any other code leaves the list as it was.
                if (result.getCode() == 1){
                    List<ModelCar> modelCars = JSON.parseArray(result.getData(), ModelCar.class);
                    // This assumes a list has already loaded, since adapter is set only in
                    // getAllCarList.
                    adapter.modifyItem(modelCars);
                }
            }
        });
    }
}
