package com.lorsalia.sdk.net.retrofit;

import android.content.Context;

import com.lorsalia.sdk.config.QYSHostConfig;
import com.lorsalia.sdk.net.QYSRouter;
import com.lorsalia.sdk.net.model.QYSAuditInfo;
import com.lorsalia.sdk.net.model.QYSSealBean;
import com.lorsalia.sdk.net.model.QysSealRecordUrl;
import com.lorsalia.sdk.net.model.SealAuthResponse;
import com.lorsalia.sdk.net.retrofit.constant.Body;
import com.lorsalia.sdk.net.retrofit.util.ProgressRequestBody;
import com.lorsalia.sdk.util.QYSPrefUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The router over Retrofit: each call goes to the host that QYSHostConfig stored, with the
 * x-qys-* headers of QYSHostConfig, runs on the io scheduler and answers on the main thread.
 * Built by QYSRouter.create(context, QYSRetrofitRouter.class).
 */
public class QYSRetrofitRouter extends QYSRouter {

	private final Context mContext;

	private String mBaseUrl;

	private QYSApiService mService;

	public QYSRetrofitRouter(Context context) {
		mContext = context.getApplicationContext();
	}

	public static QYSRetrofitRouter getInstance() {
		return (QYSRetrofitRouter) QYSRouter.getInstance();
	}

	/**
	 * The host may be set after the router is made (QYSHostConfig.Builder makes the router first),
	 * so the service is built on first use and again whenever the host changes.
	 */
	private synchronized QYSApiService service() {
		String host = QYSPrefUtil.getHost(mContext);
		if (mService == null || host == null || !host.equals(mBaseUrl)) {
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(30, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS)
					.writeTimeout(60, TimeUnit.SECONDS)
					.addInterceptor(new Interceptor() {
						@Override
						public Response intercept(Chain chain) throws java.io.IOException {
							Request.Builder builder = chain.request().newBuilder();
							for (Map.Entry<String, String> header : new HashMap<>(QYSHostConfig.getInstance().getHeader()).entrySet()) {
								if (header.getKey() != null && header.getValue() != null) {
									builder.header(header.getKey(), header.getValue());
								}
							}
							return chain.proceed(builder.build());
						}
					})
					.build();
			mService = new Retrofit.Builder()
					.baseUrl(host)
					.client(client)
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.build()
					.create(QYSApiService.class);
			mBaseUrl = host;
		}
		return mService;
	}

	private static <T> Observable<T> schedule(Observable<T> observable) {
		return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	private static MultipartBody.Part filePart(File file, RequestBody body) {
		return MultipartBody.Part.createFormData("file", file.getName(), body);
	}

	@Override
	public Observable<Body<SealAuthResponse>> getSealUseAuth(String businessId, String deviceNo, String account, String sealId) {
		return schedule(service().getSealUseAuth(businessId, deviceNo, account, sealId));
	}

	@Override
	public Observable<Body<ArrayList<QYSAuditInfo>>> getMonitorDetail(String businessId, String sealId, String sealAppendId) {
		return schedule(service().getMonitorDetail(businessId, sealId, sealAppendId));
	}

	@Override
	public Observable<Body> sendSealUseLog(String authId, int leftCount) {
		return schedule(service().sendSealUseLog(authId, leftCount));
	}

	@Override
	public Observable<Body> refreshValid(String businessId, String sealId, String sealAppendId) {
		return schedule(service().refreshValid(businessId, sealId, sealAppendId));
	}

	@Override
	public Observable<Body> sendSealPhotoBack(Map<String, String> params, boolean failerPhoto, File file, ProgressRequestBody body) {
		// A reshoot is told apart by the "type" = "RESHOOT" entry that the caller puts in params.
		return schedule(service().sendSealPhotoBack(params, filePart(file, body)));
	}

	@Override
	public Observable<Body> sendSealComplete(String businessId, String authId) {
		return schedule(service().sendSealComplete(businessId, authId));
	}

	@Override
	public Observable<Body> sendSealLongPress(String authId) {
		return schedule(service().sendSealLongPress(authId));
	}

	@Override
	public Observable<Body> sendSealMoveExp(String businessId, String sealId, String expType, String sealAppendId) {
		return schedule(service().sendSealMoveExp(businessId, sealId, expType, sealAppendId));
	}

	@Override
	public Observable<Body> sendZhanginSealMoveExp(String authId, String expType) {
		return schedule(service().sendZhanginSealMoveExp(authId, expType));
	}

	@Override
	public Observable<Body<Boolean>> uploadWatermarkPhotoVerify(String filePath) {
		File file = new File(filePath);
		return schedule(service().uploadWatermarkPhotoVerify(filePart(file, RequestBody.create(MediaType.parse("image/*"), file))));
	}

	public Observable<Body> submitMonitorAudit(String businessId, String sealId, String filePath, String sealAppendId) {
		File file = new File(filePath);
		return schedule(service().submitMonitorAudit(businessId, sealId, sealAppendId,
				filePart(file, RequestBody.create(MediaType.parse("image/*"), file))));
	}

	public Observable<Body<QysSealRecordUrl>> getUsesealrecordurl(String businessId, String sealId, String sealAppendId) {
		return schedule(service().getUsesealrecordurl(businessId, sealId, sealAppendId));
	}

	public Observable<Body<QYSSealBean>> getSealInfo(String sealId) {
		return schedule(service().getSealInfo(sealId));
	}

	public Observable<Body> deviceBindManager(JSONObject object) {
		return schedule(service().deviceBindManager(
				RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString())));
	}

	public Observable<Body> uploadZhanginAcrossVideoBack(Map<String, String> params, File file, ProgressRequestBody body) {
		return schedule(service().uploadZhanginAcrossVideoBack(params, filePart(file, body)));
	}
}
