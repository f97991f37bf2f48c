/*
 * Signs a login challenge with SM2 on a background thread through ShcaCciStd.gSdk, using the
 * certificate's container id and password, then logs the operation and uploads pending records for
 * the owning DaoActivity. The Base64 signature is left in activity.strSign, and outcomes reach
 * activity.handler as message 1 for failure or 2 for success. Dialog and toast work is posted
 * through the given Handler.
 */
package com.alderel.umplus.activity;

import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.alderel.um.dao.R;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.GeneralResponse;
import com.alderel.umplus.model.OperationLog;
import com.alderel.umplus.model.ShcaCciStd;
import com.alderel.umplus.util.JsonUtil;

import org.spongycastle.util.encoders.Base64;

import java.util.List;

	// SM2签名线程  / SM2 signing thread
	class Sm2SignThread extends Thread{
		
		/**
		 * Used to post dialog and toast work from this thread.
		 */
		private final Handler handlerLogin;
		private final Cert cert;
		private final String pwd;
		final DaoActivity activity;
		
		Sm2SignThread(DaoActivity activity,Handler handlerLogin, String pwd, Cert cert) {
			this.activity = activity;
			this.handlerLogin = handlerLogin;
			this.pwd = pwd;
			this.cert = cert;
		}
		
		public void run() {
			handlerLogin.post(new Runnable() {
				public void run() {
					activity.p.setMessage(activity.mResources.getString(R.string.DAO_Signing));
					activity.p.show();
				}
			});

			// Challenge text bizSN=<service no>&randomNumber=<strResult>; service number 42 and
			// result abc give "bizSN=42&randomNumber=abc", which is signed as UTF-8 bytes.
			String strToSign = String.format("%s=%s&%s=%s", "bizSN",""+DaoActivity.strServiecNo,
					"randomNumber",DaoActivity.strResult);
			try {
				byte[] sm2Sign = ShcaCciStd.gSdk.doSM2Signature(strToSign.getBytes("UTF-8"), pwd, cert.getContainerid());
				// The SDK reports failure with null, and resState becomes 1. Then either the
				// dialog closes with a toast (layout visible) or message 1 is sent (layout
				// hidden), never both.
				if(sm2Sign == null){
					activity.resState = 1;
					if(!activity.isLayoutInVisible) {
						handlerLogin.post(new Runnable() {
							public void run() {
								activity.p.dismiss();
								Toast toast = Toast.makeText(activity.getApplicationContext(),
										activity.mResources.getString(R.string.DAO_SigningFail),
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						});
					}else {
						activity.handler.sendEmptyMessage(1);
					}
					// Returns before strSign is set, so nothing is logged or uploaded.
					return;
				}
				// Stores the raw signature as Base64 text.
				activity.strSign = new String(Base64.encode(sm2Sign));
			} 
			catch (Exception e) {
				// Exceptions always show the toast and send message 1, whatever isLayoutInVisible
				// is; the exception itself is not logged.
				activity.resState = 1;
				handlerLogin.post(new Runnable() {
					public void run() {
						activity.p.dismiss();
						Toast toast = Toast.makeText(activity.getApplicationContext(),
								activity.mResources.getString(R.string.DAO_SigningFail),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
				
				activity.handler.sendEmptyMessage(1);
			}
			// Ends the run when no signature was produced.
			if (activity.strSign == null)
				return;
			activity.strCert = cert.getCertificate();
			DaoActivity.strCertSN = cert.getCertsn();
			// Publishes the serial and the container id in DaoActivity statics.
			DaoActivity.strContainerID = cert.getContainerid();

			if (activity.bScanDao||activity.bScanSDKDao) {
			}else {
				// Scan modes skip the local log; otherwise the composed challenge is saved with
				// algorithm code 2.
				activity.saveLog(DaoActivity.operateState, DaoActivity.strCertSN, strToSign, DaoActivity.strAppName,
						activity.strSign, 2);

			}

			if(DaoActivity.bUploadRecord){
				// Uploads every pending log of the logged-in account, not only this one.
				List<OperationLog> logs = activity.mLogDao.getAllLogs(activity.mAccountDao.getLoginAccount().getName());
				for (OperationLog operationLog : logs) {
					try{
						if (operationLog.getIsupload()==0) {
							String operationType="";
							// Login types become "1" and sign types "2"; other types are skipped
							// and stay pending.
							if(operationLog.getType()==OperationLog.LOG_TYPE_DAO_LOGIN){
								operationType= "1";
							}
							else if(operationLog.getType()==OperationLog.LOG_TYPE_DAO_SIGN){
								operationType= "2";
							}
							else if(operationLog.getType()==OperationLog.LOG_TYPE_LOGIN){
								operationType= "1";
							}
							else if(operationLog.getType()==OperationLog.LOG_TYPE_SIGN){
								operationType= "2";
							}
							else{
								continue;
							}

							String invokerID = operationLog.getInvokerid();
							// Null invoker ids are skipped and remain pending. An empty id is
							// filled in from the invoker name, and the last two names and any
							// unknown name share the fourth id.
							if(invokerID==null){
								continue;
							}
							else if("".equals(invokerID)){
								if("上海市公共信用信息服务平台".equals(operationLog.getInvoker())){
									invokerID = "<INVOKER_ID_1>";
								}
								else if("UTest".equals(operationLog.getInvoker())){
									invokerID = "<INVOKER_ID_2>";
								}
								else if("AlderelUM".equals(operationLog.getInvoker())){
									invokerID = "<INVOKER_ID_3>";
								}
								else if("扫码签名".equals(operationLog.getInvoker())){
									invokerID = "<INVOKER_ID_4>";
								}
								else if("扫码登录".equals(operationLog.getInvoker())){
									invokerID = "<INVOKER_ID_4>";
								}
								else{
									invokerID = "<INVOKER_ID_4>";
								}
							}

							String json = activity.uploadCertRecord(invokerID, operationLog.getCertsn(), operationType,
									operationLog.getCreatetime(), operationLog.getMessage(), operationLog.getSign(), ""+operationLog.getSignalg());
							// 处理数据
							GeneralResponse response = JsonUtil.parseJson(json, GeneralResponse.class);
							String result = response.getResult();
							String resMessage = response.getReturn();
							// Only result "0" flags the log as uploaded and saves it.
							if("0".equals(result)){
								operationLog.setIsupload(1);
								activity.mLogDao.updateLog(operationLog,activity.mAccountDao.getLoginAccount().getName());
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						handlerLogin.post(new Runnable() {
							public void run() {
								activity.p.dismiss();
								Toast toast = Toast.makeText(activity.getApplicationContext(),
										activity.mResources.getString(R.string.DAO_UploadRecordFail),
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						});
						// Stops at the first failed upload; later logs stay pending.
						break;
					}
				}
			}

			// Posted even after an upload failure, since that only breaks the loop.
			handlerLogin.post(new Runnable() {
				public void run() {
					activity.p.dismiss();
					Toast toast = Toast.makeText(activity.getApplicationContext(),
							activity.mResources.getString(R.string.DAO_SignOK),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
			// Message 2 reports success; strSign holds the Base64 signature.
			activity.handler.sendEmptyMessage(2);
			
		}
	}
