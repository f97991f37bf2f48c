/*
 * Holds SDK-wide network settings in a lazily created singleton: the shared request header map and
 * the broadcast action used to ask for a location. Builder is the setup entry point. Constructing
 * it creates the router and initialises file utilities. build() stores host, secret, token, a
 * timestamp and an MD5 signature in preferences and copies the last three into the singleton's
 * header map. Requests that read getHeader therefore see the values from the latest build call.
 */
package com.lorsalia.sdk.config;

import android.content.Context;

import com.lorsalia.sdk.net.QYSRouter;
import com.lorsalia.sdk.net.retrofit.QYSRetrofitRouter;
import com.lorsalia.sdk.util.Md5;
import com.lorsalia.sdk.util.QYSFileUtils;
import com.lorsalia.sdk.util.QYSPrefUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: host地址配置
 */
public class QYSHostConfig {

	public static final String ACTION_SEAL_USED = "qys_seal_used";

	public static final String ACTION_REQUEST_CONFIG = "qys_request_config";

	private static final String DEFAULT_ACTION_GET_LOCATION = "qys_action_location";

	private static QYSHostConfig sInstance;

	/**
	 * 请求经纬度的广播action,默认值为：qys_action_location
	 */
	private String broadcastGetLocationAction = DEFAULT_ACTION_GET_LOCATION;

	/**
	 * 共享参数head
	 */
	private Map<String, String> mHeader;

	/**
	 * Double-checked locking, so only the first caller takes the lock and creates the instance.
	 */
	public static QYSHostConfig getInstance() {
		if (sInstance == null) {
			synchronized (QYSHostConfig.class) {
				if (sInstance == null) {
					sInstance = new QYSHostConfig();
				}
			}
		}
		return sInstance;
	}

	private QYSHostConfig() {
	}

	/**
	 * @Description: 如果Host不以"/"结尾，会自动加上"/"
	 */
	public QYSHostConfig setQYSSealSDKHost(Context mContext, String host) {
		// For example, a host of "api" is stored as "api/"; null is stored unchanged.
		if (host != null && !host.endsWith("/")) {
			host = host + "/";
		}
		QYSPrefUtil.putHost(mContext, host);
		return this;
	}

	public QYSHostConfig setQYSSealSDKHeader(Map<String, String> map) {
		// Null or empty maps are ignored, and a non-empty one replaces the current map instead of
		// merging into it.
		if (map != null && !map.isEmpty()) {
			this.mHeader = map;
		}
		return this;
	}


	public Map<String, String> getHeader() {
		// Created on first access so callers such as Builder.build can always put into it.
		if (mHeader == null) {
			mHeader = new HashMap<>();
		}
		return mHeader;
	}

	public String getBroadcastGetLocationAction() {
		return broadcastGetLocationAction;
	}

	/**
	 * @Description: 设置获取经纬度的广播action, 可选
	 */
	public void setBroadcastGetLocationAction(String broadcastGetLocationAction) {
		this.broadcastGetLocationAction = broadcastGetLocationAction;
	}

	public static class Builder {
		private Context mContext;

		private String host;

		private String secret;

		private String token;

		public Builder(Context mContext) {
			this.mContext = mContext;
			// Building a Builder has side effects: the global router instance is replaced here.
			QYSRouter.create(mContext, QYSRetrofitRouter.class);
			QYSFileUtils.init(mContext);
		}

		public Builder setHost(String host) {
			this.host = host;
			return this;
		}

		public Builder setSecret(String secret) {
			this.secret = secret;
			return this;
		}

		public Builder setToken(String token) {
			this.token = token;
			return this;
		}

		public void build() {
			//如果Host结尾不是"/"，替换一下
			if (host != null && !host.endsWith("/")) {
				host += "/";
			}
			QYSPrefUtil.putHost(mContext, host);
			QYSPrefUtil.putSecret(mContext, secret);
			long timestamp = System.currentTimeMillis();
			QYSPrefUtil.putTimeStamp(mContext, String.valueOf(timestamp));
			QYSPrefUtil.putAccessToken(mContext, token);
			try {
				// With token "t", secret "s" and timestamp 1700000000000 the hashed input is
				// "ts1700000000000"; a null token or secret becomes the text "null".
				String signatureStr = Md5.encodeByMd5(token + secret + timestamp);
				QYSPrefUtil.putSignature(mContext, signatureStr);
				Map<String, String> header = QYSHostConfig.getInstance().getHeader();
				// If hashing throws, the signature and all three headers are skipped, but host,
				// secret, timestamp and token are already saved.
				header.put("x-qys-signature", signatureStr);
				header.put("x-qys-accesstoken", token);
				header.put("x-qys-timestamp", String.valueOf(timestamp));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
