/*
 * Hosts an AMap map screen that runs in one of three modes chosen from the launching intent. The
 * modes are: viewing a given point with a marker and a navigation menu, viewing a point sent from
 * a web page with no actions, or picking a point whose address, coordinates and a map screenshot
 * are returned as the activity result. In picking mode each camera stop starts a reverse geocode,
 * whose callback stores the address parts and city code and then runs a 2000 m nearby POI search
 * that rebuilds the candidate list. The map's location client, the separate LocationUtil listener,
 * list clicks and geocode results all write curlatLonPoint, which the send button and the nearby
 * search read as the current point. The PoiItem indoor-map flag is reused as the "selected" mark
 * that the list adapter draws as a check mark.
 */
package com.talrilia.imkit.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapScreenShotListener;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.adapter.SwipeBaseAdapter;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LocationUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;
import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView.OnLoadMoreListener;
import com.zalmevel.platform.widget.WaterRelativeLayout;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.RightPointView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.FileUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements the map camera, location-source and info-window callbacks, the geocode callbacks,
 * location updates and its own click handling, so the map and the search services call back into
 * this one instance.
 */
@SuppressLint({"NewApi", "WrongViewCast"})
public class WeaverLocationActivity extends BaseActivity implements
		OnGeocodeSearchListener, OnCameraChangeListener, LocationSource,
		InfoWindowAdapter, AMapLocationListener, OnClickListener {

	// Zoom level passed as the second CameraPosition argument in every camera move made by this
	// class.
	private int zoomRatio = 16;
	private MapView mapView;
	private AMap aMap;
	private View menglongview;
	private ImageView myLocationBtn;
	ImageView center_picker;
	// Set by toMyLocation and later handed to the nearby search by the geocode callback; when
	// false, the device's own fix may be inserted as the first list row.
	private boolean isCameraMove;
	private GeocodeSearch geocoderSearch;

	private PiosAdatper poiAdapter, searchAdapter;
	// Text address of the current choice, written by geocode results, location fixes and list
	// clicks; in selected mode a list click builds it from addressHead, snippet and title.
	private String curAddress;
	private AsyncTask loadListTask;

	// Point shown in view mode; it is also the destination passed to the external navigation apps.
	private LatLng pickedLatLng;
	// Starts false and is flipped to true by both view-only intent branches, which makes setUpMap
	// centre on pickedLatLng and add a marker instead of following the device location.
	private boolean isViewMode;
	// addressHead is the region prefix put before the snippet of every nearby row after the first;
	// cityCode from the last geocode limits both kinds of POI search.
	private String positionAddr, addressHead, cityCode;

	// Current chosen point, read by the send buttons, by toMyLocation and as the centre of the
	// nearby search.
	private LatLng curlatLonPoint;
	// A nonzero fromweblatitude marks the web-marking mode: activate then skips device location,
	// setUpMap centres here, and the geocode callback takes a separate branch.
	private double fromweblatitude, fromweblongitude;
	// Non-null only between activate and deactivate; onLocationChanged ignores fixes while it is
	// null.
	private OnLocationChangedListener mListener;
	// Holds the listener across onPause so onResume can restore it without the map calling
	// activate again.
	private OnLocationChangedListener pausedListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	private WaterRelativeLayout serachLayoutWaterview;
	// Read from the intent; when true, initMap hides the map, and list clicks only update the
	// address text instead of moving a camera.
	private boolean isSelectedMode = false;
	private RightPointView send;
	// Backing list of the nearby-places list; rows flagged with setIndoorMap(true) show the check
	// mark.
	private List<PoiItem> pioDatas = new ArrayList<PoiItem>();
	private ListView pois_list;
	private View load_view, search_layout;
	RelativeLayout map_layout;
	private String selectedLocationTitle;

	private EditText condition_text;
	private PullRefreshAndBottomLoadListView search_list;
	// Cleared by a nearby-list click so that the camera move it causes does not rebuild the list;
	// the next geocode callback sets it back to true.
	private boolean shouldLoadList = true;
	private boolean isLocalGetLoading = false;
	private boolean isLocalGetSuccessed = false;
	private Handler mHandler = new Handler();
	// Ensures only the first accepted fix from the map's location client is saved to preferences
	// and recentres the camera.
	private boolean isFirstGetLocal = true;

	AMapLocation currentlocation;
	private boolean isLocated;
	// poiResult, query and poiSearch are shared by the keyword search and the nearby search, so
	// they hold whichever search was built last; nextPager reuses them.
	private PoiResult poiResult; // poi返回的结果
	private PoiSearch.Query query; // Poi查询条件类
	private PoiSearch poiSearch; // POI搜索

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weaver_location_layout);
		setWaterView(false);
		//检查定位权限
		checkLocationPermission();
		((TextView) findViewById(R.id.tv_title)).setText(LanguageUtil.getText(this,"rc_plugins_location"));
		center_picker = findViewById(R.id.center_picker);
		Intent intent = getIntent();
		// Read before the branches below because initMap and the list click handlers depend on it.
		isSelectedMode = intent.getBooleanExtra("isSelectedMode", false);
		send = findViewById(R.id.btn_rtc);
		send.setPointMode(false);
		load_view = findViewById(R.id.load_view);

		menglongview = findViewById(R.id.menglongview);
		map_layout = findViewById(R.id.map_layout);
		// Tapping the overlay hides the keyboard of the search field; condition_text is assigned
		// further down but is only read once the overlay is clicked.
		menglongview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(condition_text.getWindowToken(), 0); //强制隐藏键盘
			}
		});

		// View mode for a point passed as double extras: the centre pin and bottom list are hidden
		// and the send button becomes a navigation button that opens showNaviWindow.
		if (intent != null && intent.hasExtra("location_module")) {
			center_picker.setVisibility(View.GONE);
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			double lat = intent.getDoubleExtra("mlat", 0);
			double lng = intent.getDoubleExtra("mlng", 0);
			String s = intent.getStringExtra("poi");
			isViewMode = !isViewMode;
			pickedLatLng = new LatLng(lat, lng);
			positionAddr = s;
			send.setVisibility(View.VISIBLE);
			Drawable drawable = this.getResources().getDrawable(R.drawable.sure_navigation_bg);
			// Scales the icon to two thirds of its minimum size, for example a 48 x 48 drawable is
			// drawn at 32 x 32.
			drawable.setBounds(0, 0, drawable.getMinimumWidth()*2/3, drawable.getMinimumHeight()*2/3);
			send.setCompoundDrawables(null, null, drawable, null);
			send.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showNaviWindow();
				}
			});
		} else if (intent != null && intent.hasExtra("fromWeb")) {
			send.setVisibility(View.INVISIBLE);
			center_picker.setVisibility(View.GONE);
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			double lat = NumberUtils.toDouble(intent.getStringExtra("mlat"));
			double lng = NumberUtils.toDouble(intent.getStringExtra("mlng"));
			String s = intent.getStringExtra("poi");
			isViewMode = !isViewMode;
			pickedLatLng = new LatLng(lat, lng);
			positionAddr = s;
		} else if (intent != null && intent.getBooleanExtra("fromWebChooseAddress", false)) {
			// 从网页标注
			fromweblatitude = intent.getDoubleExtra("latitude", 0);
			fromweblongitude = intent.getDoubleExtra("longitude", 0);
			curlatLonPoint = new LatLng(fromweblatitude, fromweblongitude);
			
			send.setVisibility(View.VISIBLE);
			center_picker.setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);

			send.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Without a current point nothing is returned and only a toast is shown.
					if (curlatLonPoint == null) {
						ActivityUtil.DisplayToast(WeaverLocationActivity.this, LanguageUtil.getText(WeaverLocationActivity.this, "no_location_data"));
						return;
					}
					// The screenshot is asynchronous, so the result intent is built and the
					// activity finished only inside the callback.
					aMap.getMapScreenShot(new OnMapScreenShotListener() {
						@Override
						public void onMapScreenShot(Bitmap screenBitmap) {
							try {
								// Clears the selection flags on every nearby row; an exception
								// here is only logged and does not stop the result from being
								// sent.
								for (PoiItem item : pioDatas) {
									item.setIndoorMap(false);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Combines the map image with the centre pin drawn at its layout
							// position, saves it through FileUtil and returns the URI string
							// together with the title and coordinates.
							Bitmap bitmap = getMapAndViewScreenShot(screenBitmap, map_layout, mapView, center_picker);
							Uri uri = FileUtil.saveBitmapToUri(WeaverLocationActivity.this, bitmap);
							Intent intent = new Intent();
							intent.putExtra("address", selectedLocationTitle);
							intent.putExtra("latitude", curlatLonPoint.latitude);
							intent.putExtra("longitude", curlatLonPoint.longitude);
							intent.putExtra("imageUri", uri.toString());
							setResult(RESULT_OK, intent);
							finish();
						}
						@Override
						public void onMapScreenShot(Bitmap bitmap, int arg1) {
						}
					});
				}
			});
			pois_list = findViewById(R.id.pois_list);
			pois_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Ignores clicks before a nearby search has filled the adapter and clicks on
					// positions beyond the data.
					if (pioDatas == null || poiAdapter == null) {
						return;
					}
					if (position >= pioDatas.size()) {
						return;
					}
					// Keeps a single selection: every row is cleared, then only the clicked row is
					// flagged.
					for (PoiItem item : pioDatas) {
						item.setIndoorMap(false);
					}
					PoiItem item = pioDatas.get(position);
					item.setIndoorMap(true);
					LatLonPoint point = item.getLatLonPoint();
					poiAdapter.notifyDataSetChanged();
					curlatLonPoint = new LatLng(point.getLatitude(), point.getLongitude());
					selectedLocationTitle = item.getTitle();
					// The first row is the device's own location, whose snippet is already a full
					// address; other rows get the region prefix, e.g. addressHead "ABC", snippet
					// "12 Road", title "Shop" gives "ABC12 RoadShop".
					if (isSelectedMode) {
						if (position == 0) {
							curAddress = item.getSnippet();
						} else {
							curAddress = addressHead + item.getSnippet() + item.getTitle();
						}
					} else {
						// Stops the geocode that follows this camera move from rebuilding the
						// list, so the current rows and the check mark stay as they are.
						shouldLoadList = false;
						toMyLocation(true);
					}
				}
			});
		} else {
			// Default picking mode, starting from the device location.
			send.setVisibility(View.VISIBLE);
			center_picker.setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
			send.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (curlatLonPoint == null) {
						ActivityUtil.DisplayToast(WeaverLocationActivity.this, LanguageUtil.getText(WeaverLocationActivity.this, "no_location_data"));
						return;
					}
					// aMap is null in selected mode because initMap never creates it, so the
					// result is sent at once without an imageUri.
					if (aMap == null) {
						Intent data = new Intent();
						data.putExtra("address", selectedLocationTitle);
						data.putExtra("latitude", curlatLonPoint.latitude);
						data.putExtra("longitude", curlatLonPoint.longitude);
						setResult(RESULT_OK, data);
						finish();
						return;
					}
					aMap.getMapScreenShot(new OnMapScreenShotListener() {
						@Override
						public void onMapScreenShot(Bitmap screenBitmap) {
							try {
								for (PoiItem item : pioDatas) {
									item.setIndoorMap(false);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							Bitmap bitmap = getMapAndViewScreenShot(screenBitmap, map_layout, mapView, center_picker);
							Uri uri = FileUtil.saveBitmapToUri(WeaverLocationActivity.this, bitmap);
							Intent intent = new Intent();
							intent.putExtra("address", selectedLocationTitle);
							intent.putExtra("latitude", curlatLonPoint.latitude);
							intent.putExtra("longitude", curlatLonPoint.longitude);
							intent.putExtra("imageUri", uri.toString());
							setResult(RESULT_OK, intent);
							finish();
						}
						@Override
						public void onMapScreenShot(Bitmap bitmap, int arg1) {
						}
					});
				}
			});
			pois_list = findViewById(R.id.pois_list);
			pois_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					if (pioDatas == null || poiAdapter == null)
						return;
					if (position >= pioDatas.size()) {
						return;
					}
					for (PoiItem item : pioDatas) {
						item.setIndoorMap(false);
					}
					PoiItem item = pioDatas.get(position);
					item.setIndoorMap(true);
					LatLonPoint point = item.getLatLonPoint();
					poiAdapter.notifyDataSetChanged();
					curlatLonPoint = new LatLng(point.getLatitude(),
							point.getLongitude());
					selectedLocationTitle = item.getTitle();
					if (isSelectedMode) {
						if (position == 0) {
							curAddress = item.getSnippet();
						} else {
							curAddress = addressHead + item.getSnippet()
									+ item.getTitle();
						}
					} else {
						shouldLoadList = false;
						toMyLocation(true);
					}
				}
			});
		}

		search_layout = findViewById(R.id.search_layout);
		serachLayoutWaterview = findViewById(R.id.serach_layout_waterview);
		// Watermark is applied to the search overlay only when the application config carries
		// watermark data.
		if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
			serachLayoutWaterview.setWaterOnTop(true);
			serachLayoutWaterview.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_all);
		}
		search_list = findViewById(R.id.search_list);
		search_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position1, long arg2) {
				// Positions from this list are shifted by one: position 0 is ignored and position
				// 1 maps to searchDatas index 0.
				position1--;
				if (position1 < 0) {
					return;
				}
				if (searchDatas == null || position1 >= searchDatas.size()) {
					return;
				}
				// chooseItem stays set until the next nearby search puts it first in the list,
				// flags it and clears it.
				chooseItem = searchDatas.get(position1);
				LatLonPoint point = chooseItem.getLatLonPoint();
				curlatLonPoint = new LatLng(point.getLatitude(), point.getLongitude());
				search_list.setVisibility(View.GONE);
				// Moving the camera triggers onCameraChangeFinish, then the reverse geocode and
				// the nearby search that consumes chooseItem.
				toMyLocation(true);
			}
		});
		search_list.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				nextPager();
			}
		});
		condition_text = findViewById(R.id.condition_text);
		condition_text.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
			}
		});
		condition_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Emptying the field hides the search results and their watermark overlay.
				if (arg0 == null || arg0.length() == 0) {
					serachLayoutWaterview.setVisibility(View.GONE);
					search_list.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		condition_text.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// An Enter key press starts a fresh keyword search from page 0 and consumes the
				// key; key releases and other keys are passed on.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					currentPage = 0;
					try {
						searchPois();
					} catch (AMapException e) {
						e.printStackTrace();
					}
					return true;
				}
				return false;
			}
		});

		findViewById(R.id.search_image).setOnClickListener(this);

		// Assigned after the mode branches, so this fixed point is the starting value of
		// curlatLonPoint in every mode until a geocode, fix or list click replaces it.
		curlatLonPoint = new LatLng(31.220000, 121.480000);
		myLocationBtn = findViewById(R.id.setmylocation);
		myLocationBtn.setOnClickListener(this);
		try {
			// An AMapException from map setup is only logged, leaving aMap null.
			initMap(savedInstanceState);
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查定位权限
	 */
	private void checkLocationPermission() {
		// The coarse-location check runs only when the fine-location check returns true.
		if (ActivityUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, String.format(LanguageUtil.getText(this, "no_location_permission1"), LanguageUtil.getText(this, "app_name")))) {
			ActivityUtil.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, String.format(LanguageUtil.getText(this, "no_location_permission1"), LanguageUtil.getText(this, "app_name")));
		}
		/**
		 * 如果没有提醒过， 弹出框
		 */
		if (WeaverApplication.mPref.getBoolean("gpspermissionNoCheck", false)) {
			return;
		}
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// The prompt appears only when the GPS provider is off; its three buttons are stop
			// asking, open the location settings, or cancel.
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(
						WeaverLocationActivity.this);
				dialog.setMessage(getString(R.string.gps_check_start));
				dialog.setTitle(getString(R.string.prompt)).setCancelable(false);

				dialog.setNeutralButton(getString(R.string.not_check),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// commit writes synchronously so the choice is stored before the
								// dialog closes.
								WeaverApplication.mPref.edit()
										.putBoolean("gpspermissionNoCheck", true).commit();
								dialog.dismiss();
							}
						});

				dialog.setPositiveButton(getString(R.string.now_open),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 跳转GPS设置界面
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);
								dialog.dismiss();
							}
						});

				dialog.setNegativeButton(LanguageUtil.getText(this, "cancle"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.create().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Centres the camera on curlatLonPoint, which leads to onCameraChangeFinish and a reverse
	// geocode; a latitude of exactly 0.0 is treated as no fix yet and only shows a toast.
	private void toMyLocation(boolean moveCamera) {
		if (curlatLonPoint == null || 0.0 == curlatLonPoint.latitude) {
			ActivityUtil.DisplayToast(this, LanguageUtil.getText(WeaverLocationActivity.this, "locationing"));
			return;
		}
		isLocated = true;
		// Stored for the geocode callback, which passes it on to the nearby search.
		isCameraMove = moveCamera;
		aMap.setMyLocationEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(curlatLonPoint, zoomRatio, 0, 0)));
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	// Reverse-geocodes the camera's final centre; the answer arrives asynchronously in
	// onRegeocodeSearched.
	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		LatLonPoint point = new LatLonPoint(arg0.target.latitude,
				arg0.target.longitude);
		aMap.getProjection().getVisibleRegion().latLngBounds.contains(curlatLonPoint);
		getAddress(point);
	}

	// Queries within a 2000 m radius using AMAP coordinates; geocoderSearch exists only when
	// initMap created the map.
	public void getAddress(final LatLonPoint private_point) {
		RegeocodeQuery query = new RegeocodeQuery(private_point, 2000,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	private void initMap(Bundle savedInstanceState) throws AMapException {
		// Privacy consent is reported to the SDK before the map or any location client is created.
		AMapLocationClient.updatePrivacyShow(this, true, true);
		AMapLocationClient.updatePrivacyAgree(this, true);

		mapView = findViewById(R.id.map);
		// Called in every mode, because the lifecycle methods below forward to mapView whenever it
		// is non-null.
		mapView.onCreate(savedInstanceState);
		// Selected mode hides the map and never creates aMap or the geocoder; the list is filled
		// from LocationUtil fixes instead.
		if (isSelectedMode) {
			mapView.setVisibility(View.GONE);
			findViewById(R.id.map_layout).setVisibility(View.GONE);
			isLocalGetLoading = true;
		} else {
			// The null check keeps a second call from replacing the map and the geocoder listener.
			if (aMap == null) {
				aMap = mapView.getMap();
				geocoderSearch = new GeocodeSearch(this);
				geocoderSearch.setOnGeocodeSearchListener(this);
				setUpMap();
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called here as well, which runs this class's finish override and cancels
		// loadListTask.
		finish();
	}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Registering as location source makes the map call activate and deactivate on this
		// activity.
		aMap.setOnCameraChangeListener(this);
		aMap.setMyLocationRotateAngle(180);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);

		aMap.setInfoWindowAdapter(this);
		// View mode: centre on the given point and show a marker whose snippet, the address, is
		// rendered by getInfoContents.
		if (isViewMode) {
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(pickedLatLng, zoomRatio, 0, 0)));
			Marker marker = null;

			marker = aMap.addMarker(new MarkerOptions().position(pickedLatLng).title("好好学习").snippet(positionAddr).icon(BitmapDescriptorFactory.defaultMarker(240)).perspective(true)
					.draggable(true));
			marker.showInfoWindow();
		} else {
			// Web-marking mode starts at the caller's point and never enables my-location here.
			if (0.0 != fromweblatitude) {
				LatLng latLonPoint = new LatLng(fromweblatitude, fromweblongitude);
				aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLonPoint, zoomRatio, 0, 0)));
			} else {
				// Coordinates saved from the first fix are stored as strings; missing or
				// unparsable values become 0.0 and skip the initial move.
				String latitude = RongContext.getInstance().sharedPreferences.getString("lastLocation_latitude", "");
				String longitude = RongContext.getInstance().sharedPreferences.getString("lastLocation_longitude", "");
				Double lastlatitude = NumberUtils.toDouble(latitude, 0.0);
				Double lastlongitude = NumberUtils.toDouble(longitude, 0.0);
				if (lastlatitude != 0 && lastlongitude != 0) {
					LatLng lastlatLonPoint = new LatLng(lastlatitude, lastlongitude);
					aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(lastlatLonPoint, zoomRatio, 0, 0)));
				}
				// Enabling my-location a moment later makes the map call activate, which starts
				// the one-shot location client.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						aMap.setMyLocationEnabled(true);
					}
				}, 10);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
		if (pausedListener != null) {
			mListener = pausedListener;
			pausedListener = null;
			if (currentlocation == null && mlocationClient != null) {
				mlocationClient.startLocation();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
			// Keeps the listener before deactivate clears it, so fixes arriving while paused are
			// ignored.
			pausedListener = mListener;
			deactivate();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
		if (localUtil != null) {
			localUtil.destroyLocation();
			localUtil = null;
		}
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
			mlocationClient = null;
		}
	}

	@Override
	public void back(View v) {
		finish();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	// On success stores the address, region prefix and city code, moves curlatLonPoint to the
	// queried point and reloads the nearby list unless a list click suppressed it.
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		Log.e("99999", "onRegeocodeSearched" + rCode);
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				curAddress = result.getRegeocodeAddress().getFormatAddress();
				// Region prefix built by plain concatenation of province, city, district, township
				// and neighbourhood.
				addressHead = result.getRegeocodeAddress().getProvince() + result.getRegeocodeAddress().getCity() + result.getRegeocodeAddress().getDistrict()
						+ result.getRegeocodeAddress().getTownship() + result.getRegeocodeAddress().getNeighborhood();
				cityCode = result.getRegeocodeAddress().getCityCode();
				if (search_layout != null)
					search_layout.setVisibility(View.VISIBLE);
				// The queried point is the camera centre, so the send button returns the point
				// under the centre pin.
				curlatLonPoint = new LatLng(result.getRegeocodeQuery().getPoint().getLatitude(), result.getRegeocodeQuery().getPoint().getLongitude());
				// pois_list is only assigned in the two picking branches, so view modes never load
				// a list.
				if (pois_list != null) {
					if (shouldLoadList) {
						if (0.0 != fromweblatitude) {
							loadListDatas(new LatLonPoint(fromweblatitude, fromweblongitude), isCameraMove);
						} else if (result != null && result.getRegeocodeQuery() != null && result.getRegeocodeQuery().getPoint() != null) {
							loadListDatas(result.getRegeocodeQuery().getPoint(), isCameraMove);
						}
					} else {
						// Consumes the one-time suppression set by a list click.
						shouldLoadList = true;
					}
				}
			} else {
				Toast.makeText(this, LanguageUtil.getText(this, "no_result"), Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, LanguageUtil.getText(this, "network_error"), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// Skipped in web-marking mode so device location never moves away from the caller's point.
		if (0.0 == fromweblatitude) {
			mListener = listener;
			// The client is created once and reused after pause and resume; a configured key
			// replaces the default one before construction.
			if (mlocationClient == null) {
				try {
					if (WeaverApplication.config != null && !TextUtils.isEmpty(WeaverApplication.config.amap_api_key_dynamic)) {
						AMapLocationClient.setApiKey(WeaverApplication.config.amap_api_key_dynamic);
					}
					AMapLocationClient.updatePrivacyShow(this, true, true);
					AMapLocationClient.updatePrivacyAgree(this, true);
					mlocationClient = new AMapLocationClient(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mLocationOption = getDefaultOption();
				mlocationClient.setLocationListener(this);
				mlocationClient.setLocationOption(mLocationOption);
				mlocationClient.startLocation();
			}
		}
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		// High-accuracy mode, a single latest fix, a 10 s network timeout, a 60 s interval and an
		// address lookup with each fix.
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		mOption.setGpsFirst(false);
		mOption.setHttpTimeOut(10000);
		mOption.setInterval(60000);
		mOption.setNeedAddress(true);
		mOption.setOnceLocation(true);
		mOption.setOnceLocationLatest(true);
		return mOption;
	}

	@Override
	public void deactivate() {
		// Only drops the listener; the client remains so onResume can restart it.
		mListener = null;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		Log.e("99999", "onLocationChanged2");
		// A fix at exactly 0,0 is treated as a failure and its error info is shown instead.
		if (location != null && location.getLatitude() == 0.0 && location.getLongitude() == 0.0) {
			ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "seek_failed") + ":" + location.getErrorInfo());
			return;
		}
		if (mListener != null && location != null) {
			currentlocation = location;
			curlatLonPoint = new LatLng(location.getLatitude(), location.getLongitude());
			// Every accepted fix rebuilds the nearby list with the move flag false, so the device
			// location can become its first row.
			loadListDatas(new LatLonPoint(location.getLatitude(), location.getLongitude()), false);
			if (isFirstGetLocal) {
				isFirstGetLocal = false;
				// 记住本次定位，下次打开时先移到这里
				SharedPreferences.Editor editor = RongContext.getInstance().sharedPreferences.edit();
				editor.putString("lastLocation_latitude", "" + curlatLonPoint.latitude);
				editor.putString("lastLocation_longitude", "" + curlatLonPoint.longitude);
				editor.commit();
				toMyLocation(false);
			}
		}
	}

	// Starts the nearby POI search around curlatLonPoint; an AMapException is only logged.
	private void loadListDatas(LatLonPoint latLonPoint, boolean isCameraMovee) {
		try {
			searchPois2(isCameraMovee);
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		// Cancels any pending list task before the activity closes.
		if (loadListTask != null) {
			loadListTask.cancel(true);
			loadListTask = null;
		}
		super.finish();
	}

	// Adapter for both lists; isFromSearch selects the address format and whether the check mark
	// can show.
	class PiosAdatper extends SwipeBaseAdapter {
		private List<PoiItem> listDatas = new ArrayList<PoiItem>();
		private boolean isFromSearch;

		public PiosAdatper(List<PoiItem> datas, boolean isFromSearch) {
			super();
			// Keeps the caller's list reference, so items added to it later appear after
			// notifyDataSetChanged, as searchPois does for further pages.
			this.listDatas = datas;
			this.isFromSearch = isFromSearch;
		}

		@Override
		public int getCount() {
			return listDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return listDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			View view;
			// Reuses a recycled row and its holder; new rows are inflated once and their views
			// cached in the tag.
			if (convertView != null) {
				view = convertView;
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				view = View.inflate(WeaverLocationActivity.this, R.layout.amp_list_item, null);
				holder.title = view.findViewById(R.id.title);
				holder.detail_address = view.findViewById(R.id.detail_address);
				holder.botttom_line = view.findViewById(R.id.botttom_line);
				holder.isChecked = view.findViewById(R.id.isChecked);
				view.setTag(holder);
			}
			PoiItem item = listDatas.get(position);
			holder.title.setText(item.getTitle());
			if (isFromSearch) {
				// Search rows show province, then city only if it differs, then district and
				// snippet; a null province counts as empty, e.g. "X","X","Y","Z" gives "XYZ".
				String province = item.getProvinceName();
				if (province == null) {
					province = "";
				}
				String address = "";
				address += province;
				String city = item.getCityName();
				if (!province.equals(city)) {
					address += city;
				}
				address += item.getAdName() + item.getSnippet();
				holder.detail_address.setText(address);
			} else {
				// Nearby rows: the first row's snippet is shown as is, later rows get the region
				// prefix.
				if (position == 0) {
					holder.detail_address.setText(item.getSnippet());
				} else {
					holder.detail_address.setText(addressHead + item.getSnippet());
				}
			}

			if (!isFromSearch && item.isIndoorMap()) {
				holder.isChecked.setVisibility(View.VISIBLE);
			} else {
				holder.isChecked.setVisibility(View.GONE);
			}
			// The last row's divider spans full width; other dividers are indented by
			// padding_default.
			if (position == listDatas.size() - 1) {
				holder.botttom_line.setPadding(0, 0, 0, 0);
			} else {
				holder.botttom_line.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_default), 0, 0, 0);
			}
			return view;
		}

		class Holder {
			public TextView title;
			public TextView detail_address;
			public View botttom_line;
			public View isChecked;
		}
	}

	private List<PoiItem> searchDatas = new ArrayList<PoiItem>();
	private PoiItem chooseItem;
	private LocationUtil localUtil;
	// Page counter shared by both searches; the Enter key resets it to 0 before a keyword search.
	private int currentPage = 0;// 当前页面，从0开始计数
	// Keyword search in the last geocoded city, 50 results per page; page 0 replaces the adapter
	// and later pages append and end the load-more state.
	private void searchPois() throws AMapException {
		String title = condition_text.getText().toString();
		condition_text.clearFocus();
		if (StringUtil.isEmpty(title)) {
			ActivityUtil.DisplayToast(this, getString(R.string.please_input_keywork));
			return;
		}
		query = new PoiSearch.Query(title, "", cityCode);
		query.setPageSize(50);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				if (rCode == AMapException.CODE_AMAP_SUCCESS) {
					poiResult = result;
					if (result != null && result.getPois() != null && !result.getPois().isEmpty()) {
						ArrayList<PoiItem> ZPois = result.getPois();
						if (currentPage == 0) { // 第一页
							searchDatas.clear();
							searchDatas.addAll(ZPois);
							searchAdapter = new PiosAdatper(searchDatas, true);
							search_list.setAdapter(searchAdapter);
							// More pages exist when the result reports more than one page.
							search_list.setHasNext(result.getPageCount() > 1);
						} else if (searchAdapter != null) {
							searchDatas.addAll(ZPois);
							searchAdapter.notifyDataSetChanged();
							search_list.loadMoreCompleted(null);
						}
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(condition_text.getWindowToken(), 0); //强制隐藏键盘
					} else {
						if (search_list != null)
							search_list.loadMoreCompleted(null);
						ActivityUtil.DisplayToast(WeaverLocationActivity.this, getString(R.string.empty_list_msg));
					}
					search_list.setVisibility(View.VISIBLE);
					serachLayoutWaterview.setVisibility(View.VISIBLE);
				} else {
					ActivityUtil.DisplayToast(WeaverLocationActivity.this, getString(R.string.load_fail_try_again));
				}
			}

			@Override
			public void onPoiItemSearched(PoiItem arg0, int arg1) {
			}
		});
		poiSearch.searchPOIAsyn();
	}

	// Loads the next page while pageCount - 1 > currentPage, e.g. with 3 pages page 1 loads page 2
	// and page 2 stops; poiResult must be set by an earlier callback.
	public void nextPager() {
		if (query != null && poiSearch != null && searchDatas != null) {
			if (poiResult.getPageCount() - 1 > currentPage) {// 当前页码查询页码+1就是下一页
				currentPage++;
				query.setPageNum(currentPage);
				poiSearch.searchPOIAsyn();
			} else { // 最后一页
				search_list.setHasNext(false);
				search_list.loadMoreCompleted(null);
			}
		}
	}

	// Nearby search with an empty keyword, 10 per page, limited to a 2000 m circle around
	// curlatLonPoint.
	private void searchPois2(boolean ismapMove) throws AMapException {
		query = new PoiSearch.Query("", "", cityCode);
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				if (rCode == AMapException.CODE_AMAP_SUCCESS) {
					List<PoiItem> pois = result.getPois();
					for (PoiItem item : pioDatas) {
						item.setIndoorMap(false);
					}
					isLocalGetLoading = false;
					try {
						if (isSelectedMode) {
							isLocalGetSuccessed = true;
						}
						pioDatas.clear();
						// A place chosen from the search list goes first and flagged; a nearby
						// result with the same title is dropped, only the last match, e.g. titles
						// A,B,A with A chosen removes the third.
						if (chooseItem != null) {
							pioDatas.add(chooseItem);
							chooseItem.setIndoorMap(true);
							int removedIndex = -1;
							for (int i = 0; i < pois.size(); i++) {
								if (chooseItem.getTitle().equals(pois.get(i).getTitle())) {
									removedIndex = i;
								}
							}
							if (removedIndex >= 0) {
								pois.remove(removedIndex);
							}
							selectedLocationTitle = chooseItem.getTitle();
							chooseItem = null;
						} else { // 如果是第一次定位，直接把该点作为第一个点添加
							// With no chosen place and no camera move, the device fix is added
							// first under its POI name and becomes the selected title.
							if (currentlocation != null && !ismapMove) {
								LatLonPoint point = new LatLonPoint(currentlocation.getLatitude(), currentlocation.getLongitude());
								curAddress = currentlocation.getAddress();
								selectedLocationTitle = currentlocation.getPoiName();
								PoiItem item = new PoiItem("", point, currentlocation.getPoiName(), curAddress);
								item.setIndoorMap(true);
								pioDatas.add(item);
							}
						}

						pioDatas.addAll(pois);
						// A new adapter is created on each search, so the list is redrawn from the
						// top.
						poiAdapter = new PiosAdatper(pioDatas, false);
						pois_list.setAdapter(poiAdapter);
						load_view.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onPoiItemSearched(PoiItem poiItem, int rCode) {
				Log.e("99999", "onPoiItemSearched" + rCode);
			}
		});
		LatLonPoint lp = new LatLonPoint(curlatLonPoint.latitude, curlatLonPoint.longitude);
		// The third argument asks the service to order results by distance from the centre.
		poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));// 设置搜索区域为以lp点为圆心，其周围2000米范围
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		// Returning null lets the map draw its default frame around the view from getInfoContents.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(R.layout.map_tip_layout, null);
		((TextView) infoContent.findViewById(R.id.tip)).setText(marker.getSnippet());
		return infoContent;
	}

	// Listener for the LocationUtil started by the my-location button; fixes at exactly 0,0 show
	// the error code and change nothing.
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				try {
					if (0.0 != location.getLatitude() && 0.0 != location.getLongitude()) {
						currentlocation = location;
						curlatLonPoint = new LatLng(location.getLatitude(), location.getLongitude());
						// Selected mode has no map, so the list is reset to one flagged "own
						// location" row and a nearby search then appends the places around it.
						if (isSelectedMode) {
							Log.e("99999", "onLocationChanged4");
							pioDatas.clear();
							LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());
							curAddress = location.getAddress();
							PoiItem item = new PoiItem("", point, LanguageUtil.getText(WeaverLocationActivity.this,"location_has_brackets"), curAddress);
							item.setIndoorMap(true);
							pioDatas.add(item);
							poiAdapter = new PiosAdatper(pioDatas, false);
							pois_list.setAdapter(poiAdapter);
							load_view.setVisibility(View.GONE);
							// If province equals city, with null taken as empty, the prefix is
							// city plus district, else province, city and district, e.g.
							// "P","P","D" gives "PD".
							addressHead = (location.getProvince() == null ? "" : location.getProvince()).equals(location.getCity() == null ? "" : location.getCity()) ? location.getCity() + location.getDistrict()
									: location.getProvince() + location.getCity() + location.getDistrict();
							loadListDatas(point, false);
						} else {
							// Map mode clears the marks and recentres; the resulting geocode then
							// rebuilds the list.
							for (PoiItem aPoiItem : pioDatas) {
								aPoiItem.setIndoorMap(false);
							}
							isLocated = true;
							if (aMap != null) {
								aMap.setMyLocationEnabled(true);
								aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(curlatLonPoint, zoomRatio, 0, 0)));
							}
						}
					} else {
						String errText = LanguageUtil.getText(WeaverLocationActivity.this, "location_err_no") + location.getErrorCode();
						ActivityUtil.DisplayToast(WeaverLocationActivity.this, errText);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String failText = LanguageUtil.getText(WeaverLocationActivity.this, "location_fail_no");
				ActivityUtil.DisplayToast(WeaverLocationActivity.this, failText);
			}
		}

	};

	@SuppressLint("NewApi")
	public static Bitmap getMapAndViewScreenShot(Bitmap mapBitmap, ViewGroup mainViewGroup, MapView mapView, View... otherView) {
		// The canvas is the layout size minus 100 px in each dimension, e.g. 1080 x 1600 gives 980
		// x 1500; anything drawn beyond that is clipped.
		Bitmap newBitmap = Bitmap.createBitmap(mainViewGroup.getWidth() - 100, mainViewGroup.getHeight() - 100, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newBitmap);

		// 在canvas上绘制以前得到的地图bitmap图片,mapView.getLeft和mapView.getTop是mapView左上角坐标
		cv.drawBitmap(mapBitmap, mapView.getLeft(), mapView.getTop(), null);

		// 在canvas上绘制以前得到的其它view bitmap图片
		for (View aView : otherView) {
			// The drawing cache must be enabled before getDrawingCache returns a bitmap of the
			// view.
			aView.setDrawingCacheEnabled(true);
			Bitmap aViewbitmap = aView.getDrawingCache();
			cv.drawBitmap(aViewbitmap, aView.getLeft(), aView.getTop(), null);
		}

		return newBitmap;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setmylocation) {
			try {
				// Destroys the previous LocationUtil first so only one instance delivers fixes to
				// locationListener.
				if (localUtil != null) {
					localUtil.destroyLocation();
				}
				localUtil = new LocationUtil(this, locationListener, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Scans every installed package and returns true on an exact package-name match.
	public boolean getLocalPackageInfo(String packageName) {
		boolean packageName_exist_equal = false;
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> localPackageInfo = packageManager
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packageInfo : localPackageInfo) {
			if (packageInfo.packageName.equals(packageName)) {
				packageName_exist_equal = true;
				break;
			}
		}
		return packageName_exist_equal;
	}



	/**
	 * 显示导航的弹出框
	 */
	@SuppressLint("InlinedApi")
	public void showNaviWindow() {

		// 高德地图
		final boolean minimapTag = getLocalPackageInfo("com.autonavi.minimap");
		// 百度地图
		final boolean baidumapTag = getLocalPackageInfo("com.baidu.BaiduMap");
		// 腾讯地图
		final boolean tencentmapTag = getLocalPackageInfo("com.tencent.map");
		// Only installed apps get a sheet entry; with none installed a toast is shown and no
		// dialog opens; the app name goes into the first and third navigation URIs.
		final String appName = getApplicationInfo().name;
		if (!minimapTag && !baidumapTag && !tencentmapTag) {
			ActivityUtil.DisplayToast(this, LanguageUtil.getText(this,"not_install_map"));
			return;
		}
		IosDialog mMenuDialog = new IosDialog(this);
		List<SheetItem> sheetItems = new ArrayList<SheetItem>();
		if (minimapTag) {
			sheetItems.add(new SheetItem(getString(R.string.mini_map_navigation), null, 1));
		}
		if (baidumapTag) {
			sheetItems.add(new SheetItem(LanguageUtil.getText(this,"baidu_map_navigation"), null, 2));
		}
		if (tencentmapTag) {
			sheetItems.add(new SheetItem(getString(R.string.tencent_map_navigation), null, 3));
		}
		mMenuDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int itemPosition) {

				// Cases 1 to 3 match the values passed as the third SheetItem argument above.
				switch (itemPosition) {
					case 1:
						// 高德地图
						if (!minimapTag) {
							ActivityUtil.DisplayToast(WeaverLocationActivity.this, LanguageUtil.getText(WeaverLocationActivity.this,"not_install_map"));
							return;
						}
						// The first app gets the destination from pickedLatLng coordinates, and
						// the intent is limited to its package.
						Intent	intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://navi?sourceApplication=" + appName + "&lat="
							+ pickedLatLng.latitude + "&lon=" + pickedLatLng.longitude + "&dev=0"));
						intent.setPackage("com.autonavi.minimap");
						startActivity(intent);
						break;
					case 2:
						// 百度地图
						if (!baidumapTag) {
							ActivityUtil.DisplayToast(WeaverLocationActivity.this, LanguageUtil.getText(WeaverLocationActivity.this,"not_install_map"));
							return;
						}
						try {
							// This URI carries only the address text as destination; startActivity
							// sits in a try block so a failure shows a toast instead.
							String uri = "baidumap://map/direction?"
									+ "destination="
									+ positionAddr
									+ "&coord_type=bd09ll&mode=driving&src=andr.fanwei.Emobile7";
							intent = new Intent();
							intent.setData(Uri.parse(uri));
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
							ActivityUtil.DisplayToast(WeaverLocationActivity.this, LanguageUtil.getText(WeaverLocationActivity.this,"location_exception"));
						}
						break;
					case 3:
						// 腾讯地图
						if (!tencentmapTag) {
							ActivityUtil.DisplayToast(WeaverLocationActivity.this, LanguageUtil.getText(WeaverLocationActivity.this,"not_install_map"));
							return;
						}
						// The third app gets both the address text and the coordinates, and the
						// intent is limited to its package.
						String uri = "qqmap://map/routeplan?type=drive&policy=0&referer=" + appName + "&to="
								+ positionAddr + "&tocoord=" + pickedLatLng.latitude + "," + pickedLatLng.longitude;
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setPackage("com.tencent.map");
						intent.setData(Uri.parse(uri));
						startActivity(intent);
						break;
					default:
						break;
				}

			}
		});

		mMenuDialog.show();

	}
}
