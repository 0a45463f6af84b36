/*
 * Holds an address text plus an optional PositionPair, and builds one from a JSON string with
 * fastjson; getBaiduLatLng turns the pair into a Baidu map LatLng only when both coordinates are
 * present.
 */
package com.dorbelia.tma.view;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.dorbelia.tma.util.StringUtils;

import java.io.Serializable;

/**
 * 装货地 目的地支持地址数据JSON格式
 *
 */
public class AddressJSON implements Serializable {

    private String address;

    private PositionPair lngLat;

    public boolean hasValidLngLat() {
        if (lngLat == null) {
            return false;
        }
        return lngLat.hasValidLngLat();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public PositionPair getLngLat() {
        return lngLat;
    }

    public LatLng getBaiduLatLng() {
        PositionPair ps = getLngLat();
        // LatLng takes latitude first, so getLat() is passed before getLng(); when either value is
        // missing, null is returned instead.
        if (hasValidLngLat()) {
            return new LatLng(ps.getLat(), ps.getLng());
        }
        return null;
    }

    public void setLngLat(PositionPair lngLat) {
        this.lngLat = lngLat;
    }

    public static AddressJSON getAddressJSONByStr(String jsonStr) {
        if (StringUtils.strIsBlank(jsonStr)) {
            return null;
        }
        // Only text whose first character is an opening brace is parsed, so leading whitespace or
        // a JSON array yields null, as does any parse exception below.
        if (jsonStr.charAt(0) != '{') {
            return null;
        }
        AddressJSON addr = null;
        try {
            addr = JSON.parseObject(jsonStr, AddressJSON.class);
        } catch (Exception e){
            //jsonStr解析失败
        }
        return addr;
    }

}
