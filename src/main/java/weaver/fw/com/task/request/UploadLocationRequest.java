package weaver.fw.com.task.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.LocationManager;
import com.zalmevel.platform.util.LocationUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.task.Task;
import weaver.fw.com.task.TaskInfoUtil;

/**
 * Gets one location fix for the task and posts it with the task fields to the report endpoint.
 * Google Places is used when location_map_type is 2; every other value goes to AMap.
 */
public class UploadLocationRequest {
    public String TAG = UploadLocationRequest.class.getSimpleName();
    private Context context;
    private Task task;
    private LocationUtil locationUtil;
    private LocationManager.LocationType locationType = null;
    private List<AMapLocation> locationTryList = new ArrayList<>();

    public UploadLocationRequest(Context context, Task task) {
        this.context = context;
        this.task = task;
    }

    public void run() {
        if (task.getLocation_map_type() == 2) {//google map
            locationType = LocationManager.LocationType.GoogleMap;
            LocationManager.LocationListener locationListener =new LocationManager.LocationListener<FindCurrentPlaceResponse,Exception>() {
                @Override
                public void onSuccess(FindCurrentPlaceResponse response) {
                    try {
                        // Only the most likely place is used. An empty likelihood list throws here
                        // and is caught below, so nothing is uploaded.
                        PlaceLikelihood placeLikelihood = response.getPlaceLikelihoods().get(0);
                        if (placeLikelihood != null) {
                            double likelihood = placeLikelihood.getLikelihood();
                            Place place = placeLikelihood.getPlace();
                            String address = place.getAddress();
                            String placeName = place.getName();
                            LatLng latLng = place.getLatLng();
                            double latitude = latLng.latitude;
                            double longitude = latLng.longitude;
                            if (!TextUtils.isEmpty(address) && 0.0 != latitude && 0.0 != latitude) {
                                JSONObject locationInfo = TaskInfoUtil.setLocation_info(longitude, latitude, address, locationType.toString());
                                uploadLocation(locationInfo);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Exception reason) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errCode", 5007);
                        jsonObject.put("notes", reason != null ? reason.getMessage() : "get LocationAddress Failed");
                        LogUtils.showErrorLog(TAG, reason != null ? reason.getMessage() : "reason is null");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };
            LocationManager.getInstance().initContext(context).setLocationType(locationType).setOnceLocation(true).getCurrentLocation(locationListener);
        }else{//amap
            locationType = LocationManager.LocationType.AMap;
            repeatAMapLocation();
        }
    }

    /**
     * Requests five AMap fixes one after another and uploads the one with the smallest accuracy
     * value. A failed attempt ends the chain through onError, so the later attempts are not made
     * and onComplete does not run.
     */
    private void repeatAMapLocation() {
        // concatArray subscribes to each source only after the previous one completes, so the five
        // requests never overlap.
        Observable.concatArray(aMapLocation(), aMapLocation(), aMapLocation(), aMapLocation(), aMapLocation())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AMapLocation>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull AMapLocation aMapLocation) {

                // Fixes arrive on the main thread because of observeOn, so the list is only
                // touched there.
                locationTryList.add(aMapLocation);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                try {
                    if (null != locationTryList && locationTryList.size() > 0) {
                        //取精度最高的定位结果
                        AMapLocation loc = locationTryList.get(0);
                        // A smaller AMap accuracy value is a tighter radius. For accuracies 30, 12
                        // and 25 the second fix wins. On a tie the earlier fix is kept.
                        for(int i = 0;i<locationTryList.size();i++){
                            if(locationTryList.get(i).getAccuracy()<loc.getAccuracy()){
                                loc = locationTryList.get(i);
                            }
                        }
                        double gpsLatitude = loc.getLatitude();
                        double gpsLongitude = loc.getLongitude();
                        String address = "";
                        if (StringUtil.isNotEmpty(loc.getAddress())) {
                            address = loc.getAddress();
                        } else {
                            // Fallback address built from its parts when the SDK gave no full
                            // address string.
                            address = loc.getCity() + loc.getDistrict() + loc.getRoad() + loc.getPoiName();
                        }
                        // A zero latitude is treated as no fix, and nothing is uploaded.
                        if (0 != gpsLatitude) {
                            if (!TextUtils.isEmpty(address)) {
                                JSONObject locationInfo = TaskInfoUtil.setLocation_info(gpsLongitude, gpsLatitude, address, locationType.toString());
                                uploadLocation(locationInfo);
                            } else {//逆地址解析获取地址
                                GeocodeSearch geocodeSearch = new GeocodeSearch(context);
                                LatLonPoint latLonPoint = new LatLonPoint(gpsLatitude, gpsLongitude);
                                RegeocodeQuery regeocodeQuery;
                                // Searches within 200 m of the point. "autonavi" marks the point
                                // as already in AMap coordinates, so it is not converted.
                                regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, "autonavi");
                                geocodeSearch.getFromLocationAsyn(regeocodeQuery);
                                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                    @Override
                                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                                    }

                                    @Override
                                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                        // 1000 is the AMap search success code. Any other code, or
                                        // an empty formatted address, means no upload.
                                        if (i == 1000) {
                                            String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                                            if (!TextUtils.isEmpty(formatAddress)) {
                                                JSONObject locationInfo = TaskInfoUtil.setLocation_info(gpsLongitude, gpsLatitude, formatAddress, locationType.toString());
                                                uploadLocation(locationInfo);
                                            }
                                        }
                                    }
                                });

                            }
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errCode", 5007);
                        jsonObject.put("notes", "get LocationAddress Failed");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Wraps a single AMap fix request in an Observable. It emits the fix and completes, or errors.
     * Nothing is requested until subscription, so each copy in repeatAMapLocation starts its own
     * request when concat reaches it.
     */
    private Observable<AMapLocation> aMapLocation() {
        return Observable.create(new ObservableOnSubscribe<AMapLocation>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<AMapLocation> e) throws Exception {
                LocationManager.getInstance().initContext(context).setLocationType(locationType).setOnceLocation(true)
                        .getCurrentLocation(new LocationManager.LocationListener<AMapLocation, Exception>() {
                            @Override
                            public void onSuccess(AMapLocation aMapLocation) {
                                e.onNext(aMapLocation);
                                e.onComplete();
                            }
                            @Override
                            public void onFail(Exception reason) {
                                e.onError(reason);
                            }
                        });
            }
        });
    }

    /**
     * Sends the report on an io thread. The last-upload time is recorded only when the response is
     * a non-empty JSON object. Notifications and task results are handled before onNext fires.
     */
    private void uploadLocation(JSONObject location_info) {
        try {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {

                    String url_param = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/task/client/report";
                    Map<String, Object> param_init = new HashMap<String, Object>();
                    param_init.put("report_type", task.getReport_type());
                    param_init.put("task_id", task.getTask_id());
                    param_init.put("task_type", task.getTask_type());
                    param_init.put("location_info", location_info);
                    param_init.put("client_info", TaskInfoUtil.setClient_info());
                    param_init.put("otherparam", task.getOtherParam());

                    JSONObject param_json_temp = new JSONObject();
                    // This JSON copy is only for the log text. The request itself sends
                    // param_init.
                    for (Map.Entry<String, Object> flag : param_init.entrySet()) {
                        param_json_temp.put(flag.getKey(), flag.getValue());
                    }
                    String param_log;
                    param_log = "上报参数: " + param_json_temp.toString() + "\n";

                    JSONObject responseJson = null;
                    try {
                        responseJson = OkHttpHelper.getInstance(context)
                                .postAndGetJsonWithSingleHttpClient(url_param, param_init);

                        if (responseJson != null && responseJson.length() > 0) {
                            TaskInfoUtil.setUploadLocationLastTime(System.currentTimeMillis());
                            //处理消息通知
                            TaskInfoUtil.dealNotifyInfo(context, responseJson);
                            //处理任务
                            TaskInfoUtil.dealTaskResult(context, responseJson);
                            e.onNext("onNext");
                            e.onComplete();
                        } else {
                            e.onError(new Exception("error"));
                        }
                    } catch (Exception exception) {
                        // Request exceptions are printed and swallowed so the logging below still
                        // runs. In that case the observer gets neither onNext nor onError.
                        exception.printStackTrace();
                    }

                    param_log += ("上报结果: " + (responseJson == null ? "请求结果为null" : responseJson.toString()));
                    LogUtils.showErrorLog(TAG, param_log);

                    String LogName = "";
                    // Report types 1 to 5 pick the log file: timed, login, wake-up, message-sent
                    // and page-opened reports. Any other type leaves LogName empty, so the log
                    // goes directly under "EService/".
                    if (task.getReport_type() == 1) {
                        LogName = ("定时上报");
                    } else if (task.getReport_type() == 2) {
                        LogName = ("登录上报");
                    } else if (task.getReport_type() == 3) {
                        LogName = ("唤醒上报");
                    } else if (task.getReport_type() == 4) {
                        LogName = ("发消息上报");
                    } else if (task.getReport_type() == 5) {
                        LogName = ("打开页面上报");
                    }
                    LogUtils.writeLog2File("EService/" + LogName, param_log);
                }
            }).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object object) {

                    LogUtils.showErrorLog(TAG, "onNext");
                }

                @Override
                public void onError(Throwable e) {

                    String ErrorMsg = "onError() ";
                    if (e != null) {
                        ErrorMsg += e.getMessage();
                    }
                    LogUtils.showErrorLog(TAG, ErrorMsg);
                }

                @Override
                public void onComplete() {

                    LogUtils.showErrorLog(TAG, "onCompleted()");
                }
            });
        } catch (Exception e) {
            LogUtils.showErrorLog(TAG,"请求接口失败 Exception");
            e.printStackTrace();
        }

    }
}
