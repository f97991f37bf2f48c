package com.lorsalia.sdk.net.retrofit;

import com.lorsalia.sdk.net.model.QYSAuditInfo;
import com.lorsalia.sdk.net.model.QYSSealBean;
import com.lorsalia.sdk.net.model.QysSealRecordUrl;
import com.lorsalia.sdk.net.model.SealAuthResponse;
import com.lorsalia.sdk.net.retrofit.constant.Body;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The QYS seal server's HTTP interface, relative to the host set by QYSHostConfig.
 */
public interface QYSApiService {

	@GET("seal/auth")
	Observable<Body<SealAuthResponse>> getSealUseAuth(@Query("businessId") String businessId, @Query("deviceNo") String deviceNo,
			@Query("account") String account, @Query("sealId") String sealId);

	@GET("seal/monitor/detail")
	Observable<Body<ArrayList<QYSAuditInfo>>> getMonitorDetail(@Query("businessId") String businessId, @Query("sealId") String sealId,
			@Query("sealAppendId") String sealAppendId);

	@FormUrlEncoded
	@POST("seal/uselog")
	Observable<Body> sendSealUseLog(@Field("sealAuthId") String authId, @Field("leftCount") int leftCount);

	@FormUrlEncoded
	@POST("seal/monitor/refresh")
	Observable<Body> refreshValid(@Field("businessId") String businessId, @Field("sealId") String sealId,
			@Field("sealAppendId") String sealAppendId);

	@Multipart
	@POST("seal/photo")
	Observable<Body> sendSealPhotoBack(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);

	@FormUrlEncoded
	@POST("seal/complete")
	Observable<Body> sendSealComplete(@Field("businessId") String businessId, @Field("sealAuthId") String authId);

	@FormUrlEncoded
	@POST("seal/longpress")
	Observable<Body> sendSealLongPress(@Field("sealAuthId") String authId);

	@FormUrlEncoded
	@POST("seal/exception")
	Observable<Body> sendSealMoveExp(@Field("businessId") String businessId, @Field("sealId") String sealId,
			@Field("type") String expType, @Field("sealAppendId") String sealAppendId);

	@FormUrlEncoded
	@POST("seal/zhangin/exception")
	Observable<Body> sendZhanginSealMoveExp(@Field("sealAuthId") String authId, @Field("type") String expType);

	@Multipart
	@POST("seal/watermark/verify")
	Observable<Body<Boolean>> uploadWatermarkPhotoVerify(@Part MultipartBody.Part file);

	@Multipart
	@POST("seal/monitor/audit")
	Observable<Body> submitMonitorAudit(@Query("businessId") String businessId, @Query("sealId") String sealId,
			@Query("sealAppendId") String sealAppendId, @Part MultipartBody.Part file);

	@GET("seal/record/url")
	Observable<Body<QysSealRecordUrl>> getUsesealrecordurl(@Query("businessId") String businessId, @Query("sealId") String sealId,
			@Query("sealAppendId") String sealAppendId);

	@GET("seal/info")
	Observable<Body<QYSSealBean>> getSealInfo(@Query("sealId") String sealId);

	@POST("seal/device/bind")
	Observable<Body> deviceBindManager(@retrofit2.http.Body RequestBody json);

	@Multipart
	@POST("seal/zhangin/video")
	Observable<Body> uploadZhanginAcrossVideoBack(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);
}
