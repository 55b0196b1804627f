/*
 * Shows a map with three switchable marker layers: red packages, helpers and service-station
 * stores. Each layer is fetched from the API service with Rx on the io scheduler, using
 * Config.ADCODE, and is delivered on the main thread. Operation-center markers are requested on
 * top of whichever layer is active. The shared field search_type decides which layer a fetch or
 * cloud result draws, how a marker tap is handled and which info-window layout is rendered. The
 * radio group and the RefreshRedPackage event both switch or reload a layer, and helper mode is
 * re-polled every 30 seconds by a Handler runnable. onViewCreated must bind views and obtain mAmap
 * before any fetch, because every marker callback writes to mAmap.
 */
package com.brilavik.client.ui.nearby;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.cloud.CloudResult;
import com.amap.api.services.cloud.CloudSearch;
import com.amap.api.services.core.LatLonPoint;
import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.bean.RefreshRedPackage;
import com.brilavik.client.mvp.model.HelperDataBean;
import com.brilavik.client.mvp.model.NearbyRedPackage;
import com.brilavik.client.mvp.model.O2OStoreBean;
import com.brilavik.client.mvp.model.YunYingModel;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.mall.goods.ShopHomePageActivity;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.LogUtils;
import com.brilavik.client.utils.MyDialog;
import com.brilavik.client.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for location, camera, cloud-search, marker-click, info-window,
 * radio-group and button events, so all map callbacks share the fields below.
 */
public class NearbyFragment extends SupportMapFragment implements AMap.OnMyLocationChangeListener, AMap.OnCameraChangeListener, CloudSearch.OnCloudSearchListener, RadioGroup.OnCheckedChangeListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, View.OnClickListener {


    private ImageView taskRedPackage;
    private RadioGroup rg;
    private RadioButton redPackageMap;
    private RadioButton helperMap;
    private RadioButton serviceStationMap;
    private View mRoot;
    /**
     * Mode codes compared against search_type; the three values 1, 2 and 3 keep the branches in
     * onCloudSearched, onMarkerClick and getInfoWindow distinct.
     */
    private int RED_PACKAGE = 1;
    /**
     * Starts at 3, the SERVICE_STATION value, which matches initMap loading store data first,
     * before any radio button is touched.
     */
    private int search_type = 3;
    private int HELPER = 2;
    private int SERVICE_STATION = 3;
    private AMap mAmap;
    private TextureMapView mMapView;
    private CloudSearch mCloudSearch;
    private double currentLatitude;
    private double currentLongitude;
    private CloudSearch.SearchBound bound;
    private TextView titleToolbar;
    private ImageView back;
    private ImageView bluetoothRedPackage;
    /**
     * Same literal that getOperationCenter's markers use as their title; render compares titles
     * against it to pick the operation-center layout.
     */
    private String yunYingID = "运营中心";
    /**
     * Last non-empty helper list from getHelper, kept so render can look up a tapped helper marker
     * by its id after the request has finished.
     */
    private List<HelperDataBean.DataBean> helpersData;
    /**
     * Created on the fragment's construction thread, normally the main thread, so the runnable's
     * map calls run on the UI thread.
     */
    private Handler handler = new Handler();
    private Timer timer;
    /**
     * Tells the polling runnable whether to reload helpers; the runnable keeps rescheduling even
     * while this is false.
     */
    private boolean IS_HELPER = false;
    /**
     * Collects every request subscription so onDestroy can cancel the ones still pending in one
     * call.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Polling loop for helper mode: once posted, it reposts itself every 30 seconds until
     * onDestroy removes it, and only does work when IS_HELPER is true.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (IS_HELPER) {
                // Clearing first keeps each 30-second refresh from stacking a second copy of the
                // helper and operation-center markers on the map.
                mAmap.clear(true);
                getHelper();
                getOperationCenter();
            }
            // Rescheduling happens on every tick whatever the mode, so leaving helper mode stops
            // the reloads but not the loop.
            handler.postDelayed(this, 30 * 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_red_package, container, false);
        mMapView = (TextureMapView) mRoot.findViewById(R.id.mapView_nearby);
        // TextureMapView needs its lifecycle calls forwarded; onResume, onPause, onDestroy and
        // onSaveInstanceState below pass on the rest.
        mMapView.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // recreated view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mRoot;
    }

    /**
     * Order matters: initView binds the widgets that initToolbar, initData and initClick use, and
     * initData is what obtains the map.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initToolbar();
        initData();
        initClick();
    }

    private void initToolbar() {
        titleToolbar.setText("红动全城");
        back.setVisibility(View.GONE);
    }

    private void initView(View view) {
        rg = (RadioGroup) view.findViewById(R.id.tab_map_nearly);
        redPackageMap = (RadioButton) view.findViewById(R.id.red_package_map);
        helperMap = (RadioButton) view.findViewById(R.id.helper_map);
        serviceStationMap = (RadioButton) view.findViewById(R.id.service_station_map);
        bluetoothRedPackage = (ImageView) view.findViewById(R.id.bluetooth_red_package);
        taskRedPackage = (ImageView) view.findViewById(R.id.task_red_package);
        back = (ImageView) view.findViewById(R.id.back);
        titleToolbar = (TextView) view.findViewById(R.id.text_toolbar);
    }

    /**
     * Reloads the current layer when a RefreshRedPackage event is posted, delivered on the main
     * thread because every branch touches the map and views. Each branch mirrors the matching case
     * in onCheckedChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRedPackage(RefreshRedPackage rrp) {
        if (search_type == RED_PACKAGE) {
            search_type = RED_PACKAGE;
            mAmap.clear(true);
            IS_HELPER = false;
            getRedPackageData();
            getOperationCenter();
            bluetoothRedPackage.setVisibility(View.VISIBLE);
            taskRedPackage.setVisibility(View.VISIBLE);

        } else if (search_type == HELPER) {
            IS_HELPER = true;
            search_type = HELPER;
            getHelper();
            getOperationCenter();
            // Removing pending callbacks first keeps repeated refreshes from starting more than
            // one polling chain.
            handler.removeCallbacks(runnable);
            handler.post(runnable);
            bluetoothRedPackage.setVisibility(View.GONE);
            taskRedPackage.setVisibility(View.GONE);

        } else {
            IS_HELPER = false;
            search_type = SERVICE_STATION;
            mAmap.clear(true);
            getO2OData();
            getOperationCenter();
            bluetoothRedPackage.setVisibility(View.GONE);
            taskRedPackage.setVisibility(View.GONE);

        }
    }

    private void initData() {
        initMap();
    }


    private void initClick() {
        rg.setOnCheckedChangeListener(this);
        bluetoothRedPackage.setOnClickListener(this);
        taskRedPackage.setOnClickListener(this);
    }

    /**
     * mAmap is fetched and the location layer configured only once, even if initMap runs again.
     * The store layer is then loaded to match the initial search_type.
     */
    private void initMap() {
        if (mAmap == null) {
            mAmap = mMapView.getMap();
            initMyLocation();
        }
        getO2OData();
        getOperationCenter();
    }

    /**
     * Fetches operation centers for Config.ADCODE and adds their markers without clearing, so
     * callers clear the map beforehand when they want a fresh layer.
     */
    @SuppressLint("CheckResult")
    private void getOperationCenter() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adcode", Config.ADCODE);
        disposables.add(ApiServiceManager
                .getInstance()
                .getApiServices(getActivity())
                .getYunyingCenter(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<YunYingModel>() {
                    @Override
                    public void accept(YunYingModel model) throws Exception {
                        // An empty data list is silently ignored; only a message other than
                        // "success" is shown to the user.
                        if (model.getMessage().equals("success")) {
                            if (model.getData().size() > 0) {
                                setOperationMarket(model.getData());
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), model.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.showToast(getActivity(), "获取运营中心数据s失败");
                    }
                }));
    }

    /**
     * Each marker's title is the yunYingID literal and its snippet is the shop name. The info
     * window and click handling recognize operation centers by that title, and render shows the
     * snippet.
     */
    private void setOperationMarket(List<YunYingModel.DataBean> list) {
        for (int i = 0; i < list.size(); i++) {
            YunYingModel.DataBean data = list.get(i);
            double latitude = data.getLatitude();
            double longitude = data.getLongitude();
            LatLonPoint llp = new LatLonPoint(latitude, longitude);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(llp.getLatitude(), llp.getLongitude()));
            markerOption.draggable(false);
            // The icon bitmap is decoded from resources again for every marker in the list.
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_yunying_center)));
            markerOption.title("运营中心");
            markerOption.snippet(data.getShopName());
            markerOption.setFlat(false);
            mAmap.addMarker(markerOption);
        }

    }

    /**
     * Location updates are requested every 2000 ms, and each update reaches onMyLocationChange
     * through the listener set here. This method also installs this fragment as the camera,
     * marker-click and info-window handler.
     */
    private void initMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);
        final UiSettings uiSettings = mAmap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
        myLocationStyle.myLocationType(1);
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.map_dill_color));
        mAmap.setMyLocationStyle(myLocationStyle);
        mAmap.setOnMyLocationChangeListener(this);
        mAmap.setMyLocationEnabled(true);
        mAmap.setOnCameraChangeListener(this);
        mAmap.setOnMarkerClickListener(this);
        mAmap.setInfoWindowAdapter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        disposables.clear();
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    //地图移动，定位当前位置
    @Override
    public void onMyLocationChange(Location location) {
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(15));
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
    }

    /**
     * Draws cloud-search results as markers, choosing the icon from search_type; the three
     * branches differ only in the icon resource. clear(true) removes existing markers while
     * keeping the my-location overlay.
     */
    @Override
    public void onCloudSearched(CloudResult cloudResult, int i) {
        ArrayList<CloudItem> clouds = cloudResult.getClouds();
        mAmap.clear(true);

        if (search_type == RED_PACKAGE) {
            for (int j = 0; j < clouds.size(); j++) {
                CloudItem item = clouds.get(j);
                LatLonPoint llp = item.getLatLonPoint();
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(new LatLng(llp.getLatitude(), llp.getLongitude()));
                markerOption.title(item.getTitle()).snippet(item.getSnippet());
                markerOption.draggable(false);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_bluetooch_red_package)));
                markerOption.setFlat(false);
                mAmap.addMarker(markerOption);
            }
        } else if (search_type == HELPER) {
            for (int j = 0; j < clouds.size(); j++) {
                CloudItem item = clouds.get(j);
                LatLonPoint llp = item.getLatLonPoint();
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(new LatLng(llp.getLatitude(), llp.getLongitude()));
                markerOption.title(item.getTitle()).snippet(item.getSnippet());
                markerOption.draggable(false);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_helper)));
                markerOption.setFlat(false);
                mAmap.addMarker(markerOption);
            }
        } else if (search_type == SERVICE_STATION) {
            for (int j = 0; j < clouds.size(); j++) {
                CloudItem item = clouds.get(j);
                LatLonPoint llp = item.getLatLonPoint();
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(new LatLng(llp.getLatitude(), llp.getLongitude()));
                markerOption.title(item.getTitle()).snippet(item.getSnippet());
                markerOption.draggable(false);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_service_station)));
                markerOption.setFlat(false);
                mAmap.addMarker(markerOption);
            }
        }
    }


    @Override
    public void onCloudItemDetailSearched(CloudItemDetail cloudItemDetail, int i) {

    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    //监听redpackage、helper、servicesStation
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each case sets search_type and IS_HELPER before fetching, because the fetch callbacks,
        // marker taps and info windows read them later. The red-package and helper cases also show
        // or hide the two extra buttons.
        switch (checkedId) {
            case R.id.red_package_map:
                search_type = RED_PACKAGE;
                mAmap.clear(true);
                IS_HELPER = false;
                getRedPackageData();
                getOperationCenter();
                bluetoothRedPackage.setVisibility(View.VISIBLE);
                taskRedPackage.setVisibility(View.VISIBLE);
                break;
            // Clearing here is left to the runnable posted below, which clears the map on its
            // first run because IS_HELPER is already true.
            case R.id.helper_map:
                IS_HELPER = true;
                search_type = HELPER;
                getHelper();
                getOperationCenter();
                handler.removeCallbacks(runnable);
                handler.post(runnable);
                bluetoothRedPackage.setVisibility(View.GONE);
                taskRedPackage.setVisibility(View.GONE);
                break;
            case R.id.service_station_map:
                IS_HELPER = false;
                search_type = SERVICE_STATION;
                mAmap.clear(true);
                getO2OData();
                getOperationCenter();
                bluetoothRedPackage.setVisibility(View.GONE);
                taskRedPackage.setVisibility(View.GONE);
                break;
            // For any other checked id only operation centers are requested, and search_type stays
            // as it was.
            default:
                getOperationCenter();
                break;
        }

    }

    /**
     * Loads service-station stores with a loading dialog. The dialog is dismissed on success, on
     * error, and through doOnDispose when onDestroy clears the disposables while the request is
     * still pending.
     */
    @SuppressLint("CheckResult")
    private void getO2OData() {
        final MyDialog loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("adcode", Config.ADCODE);
        LogUtils.INSTANCE.e("dingdai", Config.ADCODE);
        disposables.add(ApiServiceManager
                .getInstance()
                .getApiServices(getActivity())
                .getO2OData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        loadingDialog.dismiss();
                    }
                })
                .subscribe(new Consumer<O2OStoreBean>() {
                    @Override
                    public void accept(O2OStoreBean o2OStoreBean) throws Exception {
                        if (o2OStoreBean.getMessage().equals("success")) {
                            // An empty store list shows a toast instead of drawing nothing
                            // silently.
                            if (o2OStoreBean.getData().size() > 0) {
                                setO2OMarker(o2OStoreBean.getData());
                            } else
                                ToastUtils.showToast(getActivity(), "附近暂时没有终端店哦");
                        } else {
                            ToastUtils.showToast(getActivity(), o2OStoreBean.getMessage());
                        }
                        loadingDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(getActivity(), "获取终端店位数据失败！");
                    }
                }));
    }

    /**
     * Stores the shop id as the marker title. In service-station mode onMarkerClick sends that
     * title to ShopHomePageActivity as the "shopID" extra.
     */
    private void setO2OMarker(List<O2OStoreBean.DataBean> list) {
        for (int i = 0; i < list.size(); i++) {
            O2OStoreBean.DataBean data = list.get(i);
            double latitude = data.getLatitude();
            double longitude = data.getLongitude();
            LatLonPoint llp = new LatLonPoint(latitude, longitude);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(llp.getLatitude(), llp.getLongitude()));
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_service_station)));
            markerOption.title(data.getShopId());
            markerOption.setFlat(false);
            mAmap.addMarker(markerOption);
        }
    }


    /**
     * Fetches helpers without a loading dialog, because the 30-second polling calls it repeatedly.
     * The list is cached in helpersData only when it is non-empty, so an empty reply keeps the
     * previous cache.
     */
    @SuppressLint("CheckResult")
    private void getHelper() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adcode", Config.ADCODE);
        disposables.add(ApiServiceManager
                .getInstance()
                .getApiServices(getActivity())
                .getHelper(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HelperDataBean>() {
                    @Override
                    public void accept(HelperDataBean helperModel) throws Exception {
                        if (helperModel.getMessage().equals("success")) {
                            List<HelperDataBean.DataBean> data = helperModel.getData();
                            if (data.size() > 0) {
                                helpersData = data;
                                setHelpMarket(data);
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), helperModel.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.showToast(getActivity(), "获取帮工数据失败！");
                    }
                }));
    }

    /**
     * Titles each helper marker with its help id. render later matches that title against
     * helpersData to fill in the info window.
     */
    private void setHelpMarket(List<HelperDataBean.DataBean> data) {
        for (int i = 0; i < data.size(); i++) {
            HelperDataBean.DataBean cloudItem = data.get(i);
            double latitude = cloudItem.getLatitude();
            double longitude = cloudItem.getLongitude();
            LatLonPoint llp = new LatLonPoint(latitude, longitude);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(llp.getLatitude(), llp.getLongitude()));
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_helper)));
            markerOption.title(data.get(i).getHelpId());
            markerOption.setFlat(false);
            mAmap.addMarker(markerOption);
        }

    }


    /**
     * Loads red packages with the same dialog handling as getO2OData. Unlike the other loaders, it
     * draws whatever list arrives without a size check, so an empty list simply adds no markers.
     */
    @SuppressLint("CheckResult")
    private void getRedPackageData() {
        final MyDialog loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("adcode", Config.ADCODE);
        disposables.add(ApiServiceManager
                .getInstance()
                .getApiServices(getActivity())
                .getRedPackage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        loadingDialog.dismiss();
                    }
                })
                .subscribe(new Consumer<NearbyRedPackage>() {
                    @Override
                    public void accept(NearbyRedPackage nearbyRedPackage) throws Exception {
                        if (nearbyRedPackage.getMessage().equals("success")) {
                            setMarket(nearbyRedPackage);
                        } else {
                            ToastUtils.showToast(getActivity(), nearbyRedPackage.getMessage());
                        }
                        loadingDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(getActivity(), "获取红包数据失败！");
                    }
                }));
    }

    /**
     * Red-package markers get no title or snippet, which is why onMarkerClick opens info windows
     * in this mode only for operation-center markers.
     */
    private void setMarket(NearbyRedPackage nearbyRedPackage) {
        List<NearbyRedPackage.DataBean> data = nearbyRedPackage.getData();
        for (int i = 0; i < data.size(); i++) {
            NearbyRedPackage.DataBean cloudItem = data.get(i);
            double latitude = cloudItem.getLatitude();
            double longitude = cloudItem.getLongitude();
            LatLonPoint llp = new LatLonPoint(latitude, longitude);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(llp.getLatitude(), llp.getLongitude()));
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_bluetooch_red_package)));
            markerOption.setFlat(false);
            mAmap.addMarker(markerOption);
        }
    }

    /**
     * Returning true consumes every tap, so the map never applies its default tap handling and
     * each mode decides for itself. Red-package mode reacts only to operation centers, helper mode
     * opens every info window, and service-station mode opens operation centers or navigates to
     * the shop page.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (search_type == RED_PACKAGE) {
            // Objects.equals is used because red-package markers carry a null title.
            if (Objects.equals(marker.getTitle(), "运营中心")) {
                marker.showInfoWindow();
            }
        } else if (search_type == HELPER) {
            marker.showInfoWindow();
        } else if (search_type == SERVICE_STATION) {
            // In this mode every marker has a title, either the shop id or the operation-center
            // literal, so the log call gets a value.
            LogUtils.INSTANCE.e("标记", marker.getTitle());
            if (Objects.equals(marker.getTitle(), "运营中心")) {
                marker.showInfoWindow();
            } else {
                Intent intent = new Intent(getActivity(), ShopHomePageActivity.class);
                intent.putExtra("shopID", marker.getTitle());
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
            }
        }

        return true;
    }

    @Override
    @SuppressLint("ResourceType")
    public View getInfoWindow(Marker marker) {
        if (marker.getTitle().equals("运营中心")) {
            View view = getLayoutInflater().inflate(R.layout.custom_info_window_yunying, null);
            render(marker, view);
            return view;
        } else if (search_type == HELPER) {
            View view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
            render(marker, view);
            return view;
        }

        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    /**
     * Fills the inflated window. Operation centers show their snippet (the shop name), while
     * helpers are looked up in helpersData by the marker title and help id. If helpersData is
     * still null, the helper layout stays unfilled.
     */
    private void render(Marker marker, View view) {
        if (marker.getTitle().equals(yunYingID)) {
            TextView name = (TextView) view.findViewById(R.id.yunying_name);
            name.setText(marker.getSnippet());
        } else {
            if (search_type == HELPER && helpersData != null) {
                TextView jineng = (TextView) view.findViewById(R.id.jineng);
                RatingBar starts = (RatingBar) view.findViewById(R.id.starts);
                TextView orderNum = (TextView) view.findViewById(R.id.oder_num);

                String mMarkerID = marker.getTitle();
                // The scan does not stop at the first match, so if two entries share an id, the
                // later one's values are the ones that remain.
                for (int i = 0; i < helpersData.size(); i++) {
                    HelperDataBean.DataBean data = helpersData.get(i);
                    String id = data.getHelpId();
                    if (mMarkerID.equals(id)) {
                        String expertise = data.getExpertise();
                        if (expertise != null) {
                            jineng.setText(expertise);
                        }
                        String startsStr = data.getEvaluate();
                        if (startsStr != null) {
                            // The evaluation string is parsed as a double and truncated before it
                            // is set, so "4.7" becomes a rating of 4. A non-numeric string throws
                            // NumberFormatException here.
                            starts.setRating((int) (Double.parseDouble(startsStr)));
                        }
                        String num = data.getService();
                        if (num != null) {
                            // The service count is shown with a suffix appended, so "12" is
                            // displayed as 12 followed by that suffix.
                            orderNum.setText(num + "单");
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles only the two red-package buttons; both are visible only in red-package mode, and
     * each opens its own activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bluetooth_red_package:
                startActivity(new Intent(getActivity(), SearchRedPActivity.class));
                break;
            case R.id.task_red_package:
                startActivity(new Intent(getActivity(), TaskRedActivity.class));
                break;
        }
    }
}
