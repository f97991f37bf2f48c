package com.lorsalia.sdk.ui;

import android.content.Context;
import android.content.Intent;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.net.model.PhotoShutterType;
import com.lorsalia.sdk.net.model.QYSBtnType;
import com.lorsalia.sdk.net.model.QYSDisplayType;
import com.lorsalia.sdk.net.model.SealAuthResponse;

import java.util.ArrayList;

/**
 * State of the seal screen: the usage asked for (from the intent), the server's authorisation and
 * its rules (monitor mode, watermark, photos), the photos taken, and which step the screen is at.
 */
public class QYSSealModel {

	public static final String EXTRA_BUSINESS_ID = "businessId";
	public static final String EXTRA_SEAL_ID = "sealId";
	public static final String EXTRA_SEAL_APPEND_ID = "sealAppendId";
	public static final String EXTRA_ACCOUNT = "account";
	public static final String EXTRA_DEVICE_NO = "deviceNo";

	private final QYSUsingInfo usingInfo;
	private final ArrayList<QYSPhotoUploadBean> photoLists = new ArrayList<>();
	private QYSDisplayType uiDisplayType;
	private PhotoShutterType currentPhotoShutterType = PhotoShutterType.SEAL_USED_CALLBACK;
	private String auditMonitorId;
	private boolean deviceV5;

	public QYSSealModel(Intent intent) {
		usingInfo = new QYSUsingInfo(intent.getStringExtra(EXTRA_BUSINESS_ID), intent.getStringExtra(EXTRA_SEAL_ID),
				intent.getStringExtra(EXTRA_SEAL_APPEND_ID), intent.getStringExtra(EXTRA_ACCOUNT),
				intent.getStringExtra(EXTRA_DEVICE_NO));
	}

	/** Takes the server's authorisation; a monitor usage starts at the monitor photo. */
	public void setupData(SealAuthResponse response) {
		usingInfo.setResponse(response);
		if (isMonitorSealUse() && uiDisplayType == null) {
			uiDisplayType = QYSDisplayType.MONITOR_PHOTO;
		}
	}

	public QYSUsingInfo getUsingInfo() {
		return usingInfo;
	}

	private SealAuthResponse response() {
		return usingInfo.getResponse();
	}

	private String deviceType() {
		SealAuthResponse r = response();
		return r == null || r.seal == null ? null : r.seal.deviceType;
	}

	public boolean isMonitorSealUse() {
		return response() != null && "MONITOR".equals(response().useType);
	}

	public boolean isWaterMarkVerifyEachUsing() {
		return response() != null && response().waterMarkVerifyEachUsing;
	}

	/** The watermark is to be verified before the first stamp (or before each one). */
	public boolean needWaterMarkVerifyBeforeSealUsing() {
		return response() != null && (response().waterMarkVerifyBeforeUsing || response().waterMarkVerifyEachUsing);
	}

	public boolean isEncryptSealUsingPhoto() {
		return response() != null && response().encryptPhoto;
	}

	public boolean isForbidCameraPhoto() {
		return response() != null && response().forbidCameraPhoto;
	}

	/** A ZHANGIN (章管家) seal, driven through QYSZhanginUtil instead of the BLE link. */
	public boolean isDeviceZGJ() {
		return "ZHANGIN".equals(deviceType());
	}

	/** A QunJ 5.0 seal that takes the photos itself. */
	public boolean isQunJieV5Photo() {
		return "QUNJE_FIVE".equals(deviceType()) && !isForbidCameraPhoto();
	}

	public void setDeviceV5(boolean deviceV5) {
		this.deviceV5 = deviceV5;
	}

	public boolean isDeviceV5() {
		return deviceV5;
	}

	/** A lost link is reported only once the usage has begun. */
	public boolean uploadBlueDisconnectExp() {
		return usingInfo.isHasUsing();
	}

	public QYSDisplayType getUiDisplayType() {
		return uiDisplayType;
	}

	public void setUiDisplayType(QYSDisplayType uiDisplayType) {
		this.uiDisplayType = uiDisplayType;
	}

	public PhotoShutterType getCurrentPhotoShutterType() {
		return currentPhotoShutterType;
	}

	public void setCurrentPhotoShutterType(PhotoShutterType type) {
		this.currentPhotoShutterType = type;
	}

	public ArrayList<QYSPhotoUploadBean> getPhotoLists() {
		return photoLists;
	}

	public boolean hasPhotoUploading() {
		for (QYSPhotoUploadBean bean : photoLists) {
			if (bean.getStatus() == QYSUploadStatus.UPLOADING) {
				return true;
			}
		}
		return false;
	}

	/** A failed photo may be shot again. */
	public boolean canContinueUploadImage() {
		for (QYSPhotoUploadBean bean : photoLists) {
			if (bean.getStatus() == QYSUploadStatus.FAILD) {
				return true;
			}
		}
		return false;
	}

	public void cacheAuditMonitorId(String auditMonitorId) {
		this.auditMonitorId = auditMonitorId;
	}

	public String getAuditMonitorId() {
		return auditMonitorId;
	}

	public String getExitTipMessage(Context context) {
		return context.getString(R.string.qys_exit_tip, usingInfo.getLeftCount());
	}

	/** The left bottom button at this step. */
	public QYSBtnType getLeftType() {
		if (isDeviceZGJ()) {
			return QYSBtnType.ZGJ_USING;
		}
		if (isMonitorSealUse() && uiDisplayType != null) {
			switch (uiDisplayType) {
				case MONITOR_PHOTOED:
					return QYSBtnType.REPHOTO;
				case MONITOR_SEAL_USED:
					return QYSBtnType.SEAL_AGAIN;
				case MONITOR_SEAL_USING:
					return QYSBtnType.COMPLETE;
				default:
					return QYSBtnType.EXIT;
			}
		}
		return canContinueUploadImage() ? QYSBtnType.RESHOOT_PHOTO : QYSBtnType.COMPLETE;
	}

	/** The right bottom button at this step. */
	public QYSBtnType getRightType() {
		if (isDeviceZGJ()) {
			return usingInfo.isHasUsing() ? QYSBtnType.ZGJ_COMPLETE : QYSBtnType.ZGJ_USING_ACROSS;
		}
		if (isMonitorSealUse() && uiDisplayType != null) {
			switch (uiDisplayType) {
				case MONITOR_PHOTO:
					return QYSBtnType.PHOTO;
				case MONITOR_PHOTOED:
					return QYSBtnType.SEND_MONITOT;
				case MONITOR_REPHOTO:
					return QYSBtnType.REAPPLY_SEAL;
				default:
					return QYSBtnType.COMPLETE_SEAL;
			}
		}
		return QYSBtnType.COMPLETE_SEAL;
	}
}
