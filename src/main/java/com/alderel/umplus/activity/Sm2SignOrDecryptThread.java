/*
 * Decrypts an SM2 digital envelope or makes SM2 signatures on a background thread through the
 * ShcaCciStd.gSdk object, using the certificate's container id and the user's password. Input is
 * DaoActivity.strResult, and the mode comes from operateState and isSignEx. The result is left in
 * activity.strSign as plaintext or Base64 signatures. Progress and toasts are posted through the
 * given Handler, and outcomes go to activity.handler as message 1 or 2. On success the operation
 * is logged locally, and pending logs are uploaded when bUploadRecord is set.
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
import com.alderel.umplus.model.ShcaCciStd;
import com.alderel.umplus.util.JsonUtil;

import org.spongycastle.util.encoders.Base64;

import java.util.List;

// SM2签名或解密线程 / SM2 signing or decrypting thread
class Sm2SignOrDecryptThread extends Thread {
	/**
	 * Used to post dialog and toast work from this thread.
	 */
	private final Handler handlerSign;
	private final Cert cert;
	/**
	 * Password passed to the SDK together with the container id on each SM2 call.
	 */
	private final String pwd;
	final DaoActivity activity;
	Sm2SignOrDecryptThread(DaoActivity activity,Handler handlerSign, Cert cert, String pwd) {
		this.activity = activity;
		this.handlerSign = handlerSign;
		this.cert = cert;
		this.pwd = pwd;
	}

	@Override
	public void run() {

		handlerSign.post(new Runnable() {
			public void run() {
				activity.p.setMessage(activity.mResources.getString(R.string.DAO_Signing));
				activity.p.show();
			}
		});
		String strToSign = DaoActivity.strResult;
		try{
			// 4: 数字信封解密 / envelope decryption
			if (DaoActivity.operateState == 4) {
				try {
					// The input is Base64 ciphertext, and the decrypted bytes are read as UTF-8.
					// Any failure clears strSign and is passed on to the failure handling
					// below.
					byte[] decryptedData = ShcaCciStd.gSdk.doDecSM2Enveloper(cert.getContainerid(), pwd, Base64.decode(strToSign));				
					activity.strSign = new String(decryptedData, "UTF-8");
				}catch (Exception e) {	
					activity.strSign = null;
					throw e;
				}
			}
			else if(activity.isSignEx){			
				// Batch mode drops a trailing comma, signs each comma-separated item and joins the
				// Base64 signatures with commas, so "a,b," gives "sigA,sigB".
				if(strToSign.endsWith(",")) {
					strToSign = strToSign.substring(0, strToSign.lastIndexOf(","));
				}
				String strSignet = "";
				byte[] sm2Sign = null;
				for(int i = 0 ;i < strToSign.split(",").length; i++) {
					// Wrapper "1" Base64-decodes each item before signing; any other value signs
					// its UTF-8 bytes.
					if("1".equals(DaoActivity.strMsgWrapper)){
						sm2Sign = ShcaCciStd.gSdk.doSM2Signature(Base64.decode(strToSign.split(",")[i]), pwd, cert.getContainerid());
					}else if("0".equals(DaoActivity.strMsgWrapper)){
						sm2Sign = ShcaCciStd.gSdk.doSM2Signature(strToSign.split(",")[i].getBytes("UTF-8"), pwd, cert.getContainerid());
					}else{
						sm2Sign = ShcaCciStd.gSdk.doSM2Signature(strToSign.split(",")[i].getBytes("UTF-8"), pwd, cert.getContainerid());
					}
					// The SDK reports failure with null, and one failed item aborts the whole
					// batch with no partial result.
					if(sm2Sign == null){
						activity.resState = 1;
						// With the layout visible, only the dialog is closed and a toast shown;
						// with it hidden, only message 1 is sent. Both paths return before
						// logging.
						if(!activity.isLayoutInVisible) {
							handlerSign.post(new Runnable() {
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
							// 通知界面返回结果了
							// notify to UI has result. 
							activity.handler.sendEmptyMessage(1);
						}
						return;
					}else {
						strSignet = strSignet + new String(Base64.encode(sm2Sign)) + "," ;
					}
				}
				
				// Removes the separator after the last signature; an empty input still gives one
				// item, because "".split(",") has length one.
				activity.strSign = strSignet.substring(0 , strSignet.lastIndexOf(","));
			}else {
				byte tmp [] = null;
				// Single-message mode applies the same wrapper rule to the whole strToSign.
				if("1".equals(DaoActivity.strMsgWrapper)){
					tmp = ShcaCciStd.gSdk.doSM2Signature(Base64.decode(strToSign),pwd,cert.getContainerid());
				}else if("0".equals(DaoActivity.strMsgWrapper)){
					tmp = ShcaCciStd.gSdk.doSM2Signature(strToSign.getBytes("UTF-8"),pwd,cert.getContainerid());
				}else{
					tmp = ShcaCciStd.gSdk.doSM2Signature(strToSign.getBytes("UTF-8"),pwd,cert.getContainerid());
				}
				// Same null handling as in batch mode: resState 1, then a toast or message 1
				// depending on isLayoutInVisible, with no log and no upload.
				if(tmp == null){
					activity.resState = 1;
					if(!activity.isLayoutInVisible) {
						handlerSign.post(new Runnable() {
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
						// 通知界面返回结果了
						// notify to UI has result. 
						activity.handler.sendEmptyMessage(1);
					}
					return;
				}else {
					// Stores the signature as Base64 text.
					activity.strSign = new String( Base64.encode(tmp));
				}
			}
		} 
		catch (Exception e) {
			// Exceptions, including a failed envelope decryption, always show the toast and send
			// message 1, whatever isLayoutInVisible is.
			handlerSign.post(new Runnable() {
				public void run() {
					activity.p.dismiss();
					Toast toast = Toast.makeText(activity.getApplicationContext(),
							activity.mResources.getString(R.string.DAO_SigningFail),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
			activity.resState = 1;
			Log.e("alderel", e.getMessage(), e);
			activity.handler.sendEmptyMessage(1);
		}
		
		
		// Ends the run when no result exists, so nothing is logged or uploaded.
		if (activity.strSign == null)
			return;
		activity.strCert =  cert.getCertificate();
		DaoActivity.strCertSN = cert.getCertsn();	
		// Also publishes the container id in a static of DaoActivity, next to the serial.
		DaoActivity.strContainerID = cert.getContainerid();	
		// 如果是扫码模式
		// if it is SDK Scan Dao mode
		if (activity.bScanDao||activity.bScanSDKDao) {
		}else {
			// Scan modes skip the local log; otherwise the input and result are saved with
			// algorithm code 2.
			activity.saveLog(DaoActivity.operateState, DaoActivity.strCertSN, strToSign, DaoActivity.strAppName,
					activity.strSign, 2);
		}
		if(DaoActivity.bUploadRecord){
			// Every pending log of the logged-in account is uploaded, not only the one just saved.
			List<OperationLog> logs = activity.mLogDao.getAllLogs(activity.mAccountDao.getLoginAccount().getName());
			for (OperationLog operationLog : logs) {
				try{
					if (operationLog.getIsupload()==0) {
						String operationType="";
						// Login types become "1" and sign types "2"; other types are skipped and
						// stay pending.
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
						// An empty invoker id is filled in from the invoker name, and the last two
						// names and any unknown name share the fourth id. A null id reaches the
						// upload unchanged.
						if("".equals(invokerID)){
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
						// Only result "0" marks the log uploaded and stores the flag.
						if("0".equals(result)){
							operationLog.setIsupload(1);
							activity.mLogDao.updateLog(operationLog,activity.mAccountDao.getLoginAccount().getName());
						}
					}
				}catch (Exception e) {	
					handlerSign.post(new Runnable() {
						public void run() {
							activity.p.dismiss();
							Toast toast = Toast.makeText(activity.getApplicationContext(),
									activity.mResources.getString(R.string.DAO_UploadRecordFail),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
					e.printStackTrace();
					// The first upload failure ends the loop, so later logs keep isupload 0 for a
					// later run.
					break;
				}
			}
		}
		
		// Still posted after an upload failure, which only breaks the loop.
		handlerSign.post(new Runnable() {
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
