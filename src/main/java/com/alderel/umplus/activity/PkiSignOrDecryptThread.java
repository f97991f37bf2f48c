/*
 * Runs on a background thread to either open a digital envelope or sign data with a keystore
 * certificate, then records and uploads the operation for the owning DaoActivity. Input comes from
 * DaoActivity statics (strResult, operateState, strMsgWrapper) and the activity's isSignEx flag,
 * and the result is left in activity.strSign. Dialog and toast work is posted through the supplied
 * Handler. The outcome reaches activity.handler as message 1 for failure or 2 for success. Once a
 * result exists, the operation is saved locally and, when bUploadRecord is set, pending logs of
 * the logged-in account are pushed to the server.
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

import org.spongycastle.util.encoders.Base64;

import java.util.List;

// PKI签名或解密线程 / PKI signing or decrypting thread
class PkiSignOrDecryptThread extends Thread{
	/**
	 * Used to post progress dialog and toast work from this thread; it must run those posts on a
	 * thread that may touch views.
	 */
	private final Handler handlerSign;
	private final Cert cert;
	/**
	 * Keystore used for signing; envelope decryption reads the keystore from cert instead.
	 */
	private final String keyStore;
	private final String pwd;
	final DaoActivity activity;
	PkiSignOrDecryptThread(DaoActivity activity,Handler handlerSign, Cert cert, String pwd, String keyStore) {
		this.activity = activity;
		this.handlerSign = handlerSign;
		this.cert = cert;
		this.pwd = pwd;
		this.keyStore = keyStore;
	}

	public void run() {
		handlerSign.post(new Runnable() {
			public void run() {
				activity.p.setMessage(activity.mResources.getString(R.string.DAO_Signing));
				activity.p.show();
			}
		});
		// Shared input: a ciphertext, a single message or a comma-separated batch, depending on
		// operateState and isSignEx.
		String strToSign = DaoActivity.strResult;
		try {
			// 4: 数字信封解密 / envelope decryption
			if (DaoActivity.operateState == 4) {
				try {
					activity.strSign = PKIUtil.envelopeDecrypt(strToSign, cert.getKeystore(), pwd);
				}catch (Exception e) {
					// Failed decryption clears strSign and is reported as a failure below, so the
					// log, the upload and message 2 do not run.
					activity.strSign = null;
					throw e;
				}
			}
			else if(activity.isSignEx) {
				// Batch mode drops a trailing comma, signs each comma-separated item and joins the
				// signatures with commas, so "a,b," gives "sigA,sigB".
				if(strToSign.endsWith(",")) {
					strToSign = strToSign.substring(0, strToSign.lastIndexOf(","));
				}
				String strSignet = "";
				for(int i = 0 ;i < strToSign.split(",").length; i++) {
					// Wrapper "1" means each item is Base64 and its decoded bytes are signed; any
					// other value signs the item's UTF-8 bytes.
					if("1".equals(DaoActivity.strMsgWrapper)) {
						strSignet = strSignet + PKIUtil.sign(Base64.decode(strToSign.split(",")[i]), this.keyStore , this.pwd) + ",";
					}else if("0".equals(DaoActivity.strMsgWrapper)){
						strSignet = strSignet + PKIUtil.sign(strToSign.split(",")[i].getBytes("UTF-8"), this.keyStore , this.pwd) + ",";
					}else{
						strSignet = strSignet + PKIUtil.sign(strToSign.split(",")[i].getBytes("UTF-8"), this.keyStore , this.pwd) + ",";
					}
				}
				
				// Removes the separator after the last signature; an empty input still yields one
				// item, because "".split(",") has length one.
				activity.strSign = strSignet.substring(0 , strSignet.lastIndexOf(","));
			}else {
				// Single-message mode applies the same wrapper rule to the whole strToSign.
				if("1".equals(DaoActivity.strMsgWrapper)) {
					activity.strSign = PKIUtil.sign(Base64.decode(strToSign), this.keyStore , this.pwd);
				}else if("0".equals(DaoActivity.strMsgWrapper)){
					activity.strSign = PKIUtil.sign(strToSign.getBytes("UTF-8"), this.keyStore , this.pwd);
				}else{
					activity.strSign = PKIUtil.sign(strToSign.getBytes("UTF-8"), this.keyStore , this.pwd);
				}
			}
		} catch (Exception e) {
			// resState 1 together with message 1 reports the failure to the activity.
			activity.resState = 1;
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

			Log.e("alderel", e.getMessage(), e);
			activity.handler.sendEmptyMessage(1);
		}
		// A null strSign ends the run here, before any logging, upload or success message.
		if (activity.strSign == null)
			return;
		// Publishes the certificate and its serial; strCertSN is a static of DaoActivity.
		activity.strCert = cert.getCertificate();
		DaoActivity.strCertSN = cert.getCertsn();
		// Scan modes skip the local log; otherwise the input and result are saved with algorithm
		// code 1, while the SM2 threads use 2.
		if (activity.bScanDao||activity.bScanSDKDao) {
		}else {
			activity.saveLog(DaoActivity.operateState, DaoActivity.strCertSN, strToSign, DaoActivity.strAppName,
					activity.strSign, 1);
		}

		// Uploads every not-yet-uploaded log of the logged-in account, not only the one saved
		// above.
		if(DaoActivity.bUploadRecord){
			List<OperationLog> logs = activity.mLogDao.getAllLogs(activity.mAccountDao.getLoginAccount().getName());
			for (OperationLog operationLog : logs) {
				try{
					if (operationLog.getIsupload()==0) {
						String operationType="";
						// Login types map to operation type "1" and sign types to "2"; any other
						// type is skipped and stays pending.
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
						// An empty invoker id is replaced by a fixed id chosen from the invoker
						// name; the scan-sign name, the scan-login name and any unmatched name
						// share the fourth id. A null id is passed to the upload unchanged.
						String invokerID = operationLog.getInvokerid();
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
						// Only result "0" marks the log uploaded and persists the flag; any other
						// result leaves it pending for a later run.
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
					// The first failure stops the loop, so later logs keep isupload 0.
					break;
				}
			}
		}
		// Posted even after an upload failure, since that only breaks the loop.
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
		// Message 2 signals success; strSign now holds the signature or the decrypted text.
		activity.handler.sendEmptyMessage(2);
	}
}
