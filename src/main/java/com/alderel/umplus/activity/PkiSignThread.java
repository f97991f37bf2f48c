/*
 * Signs a login challenge on a background thread with a keystore certificate, then logs the
 * operation and uploads pending records for the owning DaoActivity. The signed text is built from
 * the static service number and random value in DaoActivity, and the signature lands in
 * activity.strSign. The outcome reaches activity.handler as message 1 for failure or 2 for
 * success, while dialog and toast work is posted through the given Handler.
 */
package com.alderel.umplus.activity;

import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alderel.um.dao.R;
import com.alderel.umplus.model.Cert;
import com.alderel.umplus.model.GeneralResponse;
import com.alderel.umplus.model.OperationLog;
import com.alderel.umplus.util.JsonUtil;
import com.alderel.umplus.util.PKIUtil;

import java.util.List;

// PKI签名线程 / PKI signing thread
class PkiSignThread extends Thread{
		
		/**
		 * Used to post progress dialog and toast work from this thread.
		 */
		private final Handler handlerLogin;
		private final Cert cert;
		private final String keyStore;
		private final String pwd;
		final DaoActivity activity;
		PkiSignThread(DaoActivity activity,Handler handlerLogin, String keyStore, String pwd, Cert cert) {
			this.activity = activity;
			this.handlerLogin = handlerLogin;
			this.keyStore = keyStore;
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
			// Builds bizSN=<service no>&randomNumber=<strResult>; service number 42 and result abc
			// give "bizSN=42&randomNumber=abc", whose UTF-8 bytes are signed. A null service
			// number becomes the text "null".
			String strTosign = String.format("%s=%s&%s=%s", "bizSN","" + DaoActivity.strServiecNo,
					"randomNumber",DaoActivity.strResult);
			try{
				activity.strSign = PKIUtil.sign(strTosign.getBytes("UTF-8"), this.keyStore , this.pwd);
			}catch (Exception e) {
				Log.e("alderel", e.getMessage(), e);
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
				// resState 1 marks the failure for the activity.
				activity.resState = 1;
				// 通知界面返回结果了
				// notify to UI has result. 
				activity.handler.sendEmptyMessage(1);
			} 
			// Ends the run when no signature exists, skipping the log, the upload and the success
			// message.
			if (activity.strSign == null)
				return;
			activity.strCert =  cert.getCertificate();
			// Serial is kept in a static of DaoActivity.
			DaoActivity.strCertSN = cert.getCertsn();
			// 如果是扫码模式
			// if it is SDK Scan Dao mode
			if (activity.bScanDao||activity.bScanSDKDao) {
			}else {
				// Saves the composed challenge string, not the raw random value, with algorithm
				// code 1.
				activity.saveLog(DaoActivity.operateState, DaoActivity.strCertSN, strTosign, DaoActivity.strAppName,
						activity.strSign, 1);
			}	
			if(DaoActivity.bUploadRecord){
				// Uploads all pending logs of the logged-in account, not only this one.
				List<OperationLog> logs = activity.mLogDao.getAllLogs(activity.mAccountDao.getLoginAccount().getName());
				for (OperationLog operationLog : logs) {
					try{
						if (operationLog.getIsupload()==0) {
							String operationType="";
							// Login types become operation "1" and sign types "2"; other types are
							// skipped and left pending.
							if(operationLog.getType()==OperationLog.LOG_TYPE_DAO_LOGIN){
								operationType= "1";
							}else if(operationLog.getType()==OperationLog.LOG_TYPE_DAO_SIGN){
								operationType= "2";
							}else if(operationLog.getType()==OperationLog.LOG_TYPE_LOGIN){
								operationType= "1";
							}else if(operationLog.getType()==OperationLog.LOG_TYPE_SIGN){
								operationType= "2";
							}else{
								continue;
							}
							String invokerID = operationLog.getInvokerid();
							// Logs with a null invoker id are skipped and stay pending. An empty
							// id is replaced by a fixed id picked from the invoker name, and the
							// last two names and any unknown name share the fourth id.
							if(invokerID==null){
								continue;
							}else if("".equals(invokerID)){
								if("上海市公共信用信息服务平台".equals(operationLog.getInvoker())){
									invokerID = "<INVOKER_ID_1>";
								}else if("UTest".equals(operationLog.getInvoker())){
									invokerID = "<INVOKER_ID_2>";
								}else if("AlderelUM".equals(operationLog.getInvoker())){
									invokerID = "<INVOKER_ID_3>";
								}else if("扫码签名".equals(operationLog.getInvoker())){
									invokerID = "<INVOKER_ID_4>";
								}else if("扫码登录".equals(operationLog.getInvoker())){
									invokerID = "<INVOKER_ID_4>";
								}else{
									invokerID = "<INVOKER_ID_4>";
								}
							}
							String json = activity.uploadCertRecord(invokerID, operationLog.getCertsn(), operationType,
									operationLog.getCreatetime(), operationLog.getMessage(), operationLog.getSign(), ""+operationLog.getSignalg());
							// 处理数据
							GeneralResponse response = JsonUtil.parseJson(json, GeneralResponse.class);
							String result = response.getResult();
							String resMessage = response.getReturn();
							// Only result "0" flags the log as uploaded and writes the flag back.
							if("0".equals(result)){
								operationLog.setIsupload(1);
								activity.mLogDao.updateLog(operationLog,activity.mAccountDao.getLoginAccount().getName());
							}
						}
					}catch (Exception e) {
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
						// Stops at the first failed upload; the remaining logs stay pending.
						break;
					}
				}
			}
			// Shown even after an upload failure, since that only ends the loop.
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
			// 通知界面返回结果了
			// notify to UI has result. 
			activity.handler.sendEmptyMessage(2);
		}
	}
