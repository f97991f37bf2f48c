/*
 * Holds one process-wide instance with the data of a single collection session: ID number and
 * name, image buffers and the best-frame size, liveness and progress flags, comparison result
 * codes and texts, initialization strings, and an upload thread. getInstance(Context) creates the
 * instance on first use, while getInstance() only returns the existing one. Init and clearResult
 * reset parts of the state, and -123 marks a result code that has not been set yet.
 * beginHelperThread and endHelperThread start and stop the upload thread held here.
 */
package com.drabetec.bean;

import android.content.Context;

import com.drabetec.instance.UploadHelperThread;

import java.io.Serializable;

public class CollectInfoInstance implements Serializable{
	private static final long serialVersionUID = 1L;
	// 基本信息
	private String idcard;// 身份证号码
	private String name;// 姓名

	private byte[] frontId;// 身份证正面照片
	private byte[] selBuffer;// 人像照
	private byte[] JpgBuffer;
	private boolean bodySuccess;// 是否活检判断成功
	/**
	 * Shared by every caller; it stays null until getInstance(Context) runs for the first time.
	 */
	private static CollectInfoInstance mInstance = null;
	
	private int sWidth;//最优帧宽度
	private int sHeight;//最优帧高度

	private boolean bBodySuccess=false;
	private boolean bReset=false;
	private boolean bCompareFinish=false;
	
	//比对结果
	private int iCompareSucess=-123;
	private String strCompareResult;
	private int response_l1_code;
	private int response_l2_code;
	private int response_l3_code;
	private String response_l1_info;
	private String response_l2_info;
	private String response_l3_info;

	//初始化参数
	private String strTaskGuid;
	private String strAccountName;
	private String strCopyIDPhoto;
	private String strSignatureValue;
	private String strSignatureAlgorithm;
	private String strBestPhoto;
	

	//上传数据线程
	private UploadHelperThread mHelperThread;

	/**
	 * Private, so instances come only from getInstance(Context); it starts in the state that Init
	 * produces.
	 */
	private CollectInfoInstance() {
		Init();
	}

	/**
	 * Resets only the ID number, name, portrait buffer, bodySuccess and the results. frontId,
	 * JpgBuffer, the frame size, bBodySuccess, bReset, bCompareFinish, the initialization strings
	 * and the helper thread keep their values.
	 */
	public void Init() {
		idcard = null;
		name = null;

		selBuffer = null;
		bodySuccess = false;
		
		clearResult();
	}
	
	/**
	 * Sets all four codes to -123 and all four texts to empty strings, not null, so callers can
	 * read the texts without a null check.
	 */
	public void clearResult(){
		iCompareSucess=-123;
		response_l1_code=-123;
		response_l2_code=-123;
		response_l3_code=-123;
		
		strCompareResult="";
		response_l1_info="";
		response_l2_info="";
		response_l3_info="";
	}
	/**
	 * Clears only the texts; the codes keep their last values.
	 */
	public void clearResultInfo(){
		strCompareResult="";
		response_l1_info="";
		response_l2_info="";
		response_l3_info="";
	}

	/**
	 * Does not create the instance, so it returns null before the first getInstance(Context) call.
	 */
	public static CollectInfoInstance getInstance() {
		return mInstance;
	}

	/**
	 * The null check is repeated inside the class lock, so two threads racing on the first call
	 * still construct only one instance.
	 */
	public static CollectInfoInstance getInstance(Context context) {
		if (mInstance == null) {
			synchronized (CollectInfoInstance.class) {
				if (mInstance == null)
					mInstance = new CollectInfoInstance();
			}
		}
		return mInstance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public byte[] getFrontId() {
		return frontId;
	}

	public void setFrontId(byte[] frontId) {
		this.frontId = frontId;
	}


	/**
	 * Returns the stored array itself, so changes made by the caller are seen by every later
	 * reader.
	 */
	public byte[] getSelBuffer() {
		return selBuffer;
	}

	public void setSelBuffer(byte[] selBuffer) {
		this.selBuffer = selBuffer;
	}

	public boolean isBodySuccess() {
		return bodySuccess;
	}

	public void setBodySuccess(boolean bodySuccess) {
		this.bodySuccess = bodySuccess;
	}

	public int getiCompareSucess() {
		return iCompareSucess;
	}

	public void setiCompareSucess(int iCompareSucess) {
		this.iCompareSucess = iCompareSucess;
	}

	public String getStrCompareResult() {
		return strCompareResult;
	}

	public void setStrCompareResult(String strCompareResult) {
		this.strCompareResult = strCompareResult;
	}


	public int getResponse_l1_code() {
		return response_l1_code;
	}

	public void setResponse_l1_code(int response_l1_code) {
		this.response_l1_code = response_l1_code;
	}

	public int getResponse_l2_code() {
		return response_l2_code;
	}

	public void setResponse_l2_code(int response_l2_code) {
		this.response_l2_code = response_l2_code;
	}

	public int getResponse_l3_code() {
		return response_l3_code;
	}

	public void setResponse_l3_code(int response_l3_code) {
		this.response_l3_code = response_l3_code;
	}

	public String getResponse_l1_info() {
		return response_l1_info;
	}

	public void setResponse_l1_info(String response_l1_info) {
		this.response_l1_info = response_l1_info;
	}

	public String getResponse_l2_info() {
		return response_l2_info;
	}

	public void setResponse_l2_info(String response_l2_info) {
		this.response_l2_info = response_l2_info;
	}

	public String getResponse_l3_info() {
		return response_l3_info;
	}

	public void setResponse_l3_info(String response_l3_info) {
		this.response_l3_info = response_l3_info;
	}

	public int getsHeight() {
		return sHeight;
	}

	public void setsHeight(int sHeight) {
		this.sHeight = sHeight;
	}

	public int getsWidth() {
		return sWidth;
	}

	public void setsWidth(int sWidth) {
		this.sWidth = sWidth;
	}

	public String getStrTaskGuid() {
		return strTaskGuid;
	}

	public void setStrTaskGuid(String strTaskGuid) {
		this.strTaskGuid = strTaskGuid;
	}

	public String getStrAccountName() {
		return strAccountName;
	}

	public void setStrAccountName(String strAccountName) {
		this.strAccountName = strAccountName;
	}

	public String getStrCopyIDPhoto() {
		return strCopyIDPhoto;
	}

	public void setStrCopyIDPhoto(String strCopyIDPhoto) {
		this.strCopyIDPhoto = strCopyIDPhoto;
	}

	public String getStrSignatureValue() {
		return strSignatureValue;
	}

	public void setStrSignatureValue(String strSignatureValue) {
		this.strSignatureValue = strSignatureValue;
	}

	public String getStrSignatureAlgorithm() {
		return strSignatureAlgorithm;
	}

	public void setStrSignatureAlgorithm(String strSignatureAlgorithm) {
		this.strSignatureAlgorithm = strSignatureAlgorithm;
	}

	public String getStrBestPhoto() {
		return strBestPhoto;
	}

	public void setStrBestPhoto(String strBestPhoto) {
		this.strBestPhoto = strBestPhoto;
	}

	/**
	 * This flag is separate from bodySuccess: Init resets bodySuccess but leaves this one
	 * unchanged.
	 */
	public boolean isbBodySuccess() {
		return bBodySuccess;
	}

	public void setbBodySuccess(boolean bBodySuccess) {
		this.bBodySuccess = bBodySuccess;
	}

	public byte[] getJpgBuffer() {
		return JpgBuffer;
	}

	public void setJpgBuffer(byte[] jpgBuffer) {
		JpgBuffer = jpgBuffer;
	}

	public boolean isbCompareFinish() {
		return bCompareFinish;
	}

	public void setbCompareFinish(boolean bCompareFinish) {
		this.bCompareFinish = bCompareFinish;
	}

	public boolean isbReset() {
		return bReset;
	}

	public void setbReset(boolean bReset) {
		this.bReset = bReset;
	}

	public UploadHelperThread getmHelperThread() {
		return mHelperThread;
	}

	public void setmHelperThread(UploadHelperThread mHelperThread) {
		this.mHelperThread = mHelperThread;
	}
	/**
	 * Replaces the field with a newly started thread without ending the previous one, so callers
	 * that want a single running thread call endHelperThread first.
	 */
	public void beginHelperThread()
	{
		mHelperThread=new UploadHelperThread();
		mHelperThread.start();
	}
	/**
	 * Calls ThreadEnd and then drops the reference; a second call finds null and does nothing.
	 */
	public void endHelperThread(){
		if (mHelperThread!=null) {
			mHelperThread.ThreadEnd();
			mHelperThread=null;
		}
	}
	
}
