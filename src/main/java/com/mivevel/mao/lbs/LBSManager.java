/*
 * Wraps a location client behind two start methods that share the mLocationClient field. Each
 * start checks the network, stops any running client, builds a new one with GPS on in
 * high-accuracy mode, starts it and asks for a fix. Fixes arrive in an inner BDLocationListener:
 * MyLocationListener passes them to a LocationCallBack and then calls stopListener, while
 * MyLocationListener2 receives the fixes of StartLBSForUp.
 */
package com.mivevel.mao.lbs;

import android.content.Context;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;

/**
 * Each Start call builds a new LocationClient and stores it in mLocationClient. A later call
 * first stops a client that an earlier one started.
 */
public class LBSManager {

    /**
     * Null before the first start and again after stopListener stops a running client; the inner
     * listeners call stopListener on the enclosing instance, so it acts on whatever client is
     * stored here at that moment.
     */
    public LocationClient mLocationClient;
    private Context context;


    public LBSManager(Context context) {
        this.context = context;
    }


    /********************
     * 开启 定位监听
     ****************/
    public void StartLBS(final LocationCallBack back) {
        // With no network the method shows a toast and returns before stopListener, so neither
        // Success nor Fail is called and a client already running keeps running.
        if (!NetWorkStatus.isNetworkAvailable(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        MyLocationListener myLocationListener = new MyLocationListener(back);
        stopListener();
        mLocationClient = new LocationClient(context);
        //声明LocationClient类
        mLocationClient.registerLocationListener(myLocationListener);

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setOpenGps(true);
        option.setAddrType("all");//可选，设置返回的地址信息类型
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(3000);//可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0

        option.disableCache(false);//不禁用缓存定位
        option.setPriority(2);
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述


        // Options are set before start() so the client runs with the 3000 ms scan interval; with a
        // non-zero interval it keeps locating until stopListener runs.
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /********************
     * 开启 定位监听
     ****************/
    public void StartLBSForUp(final LocationCallBack back) {
        if (!NetWorkStatus.isNetworkAvailable(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        MyLocationListener2 myLocationListener = new MyLocationListener2(back);
        stopListener();
        mLocationClient = new LocationClient(context);
        //声明LocationClient类
        mLocationClient.registerLocationListener(myLocationListener);

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setOpenGps(true);
        //可选，设置是否使用gps，默认false
        option.setAddrType("all");//可选，设置返回的地址信息类型
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(2000);//可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0


        option.disableCache(false);//不禁用缓存定位
        option.setPriority(2);
        //可选，设置网络定位优先级


        mLocationClient.setLocOption(option);
        // Same flow as StartLBS but with a 2000 ms interval, no location description, and
        // MyLocationListener2, which never calls stopListener; in this class only a later start
        // call stops this client.
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * Stops and clears the client only when it exists and is started; a created but stopped client
     * stays in the field until the next start replaces it.
     */
    private void stopListener() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }

    }

    public class MyLocationListener implements BDLocationListener {
        private LocationCallBack back;

        public MyLocationListener(LocationCallBack back) {
            this.back = back;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {

            try {
                if (location != null) {

                    // Success runs before stopListener, so the callback gets the fix while the
                    // client is still running; if Success throws, the catch reports Fail with the
                    // exception text and the client is not stopped.
                    back.Success(location);

                    stopListener();
                } else {
                    // A null location reports Fail but leaves the client running, so a later fix
                    // can still reach Success.
                    back.Fail("定位失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
                back.Fail(e.toString());
            }


        }

    }

    public class MyLocationListener2 implements BDLocationListener {
        private LocationCallBack back;

        public MyLocationListener2(LocationCallBack back) {
            this.back = back;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {


        }

    }


}
