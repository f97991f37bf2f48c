package com.lorsalia.sdk.net;

import com.lorsalia.sdk.net.model.QYSAuditInfo;
import com.lorsalia.sdk.net.model.SealAuthResponse;
import com.lorsalia.sdk.net.retrofit.constant.Body;
import com.lorsalia.sdk.net.retrofit.util.ProgressRequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The seal server calls that the seal screens make. Each answer arrives on the main thread.
 */
public interface QYSIRouter {

	/** The authorisation of one seal usage: left count, seal and its settings. */
	Observable<Body<SealAuthResponse>> getSealUseAuth(String businessId, String deviceNo, String account, String sealId);

	/** Audit records already sent for the PC monitor. */
	Observable<Body<ArrayList<QYSAuditInfo>>> getMonitorDetail(String businessId, String sealId, String sealAppendId);

	/** Reports one stamp: the count left after it. */
	Observable<Body> sendSealUseLog(String authId, int leftCount);

	/** Keeps a monitor authorisation valid. */
	Observable<Body> refreshValid(String businessId, String sealId, String sealAppendId);

	/** Uploads a photo (or video) of a stamp; failerPhoto marks a reshoot of a failed upload. */
	Observable<Body> sendSealPhotoBack(Map<String, String> params, boolean failerPhoto, File file, ProgressRequestBody body);

	Observable<Body> sendSealComplete(String businessId, String authId);

	Observable<Body> sendSealLongPress(String authId);

	Observable<Body> sendSealMoveExp(String businessId, String sealId, String expType, String sealAppendId);

	Observable<Body> sendZhanginSealMoveExp(String authId, String expType);

	/** Sends the watermark photo; the result tells whether the watermark was recognised. */
	Observable<Body<Boolean>> uploadWatermarkPhotoVerify(String filePath);
}
