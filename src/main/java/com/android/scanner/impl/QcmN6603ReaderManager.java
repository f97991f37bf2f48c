/*
 * Forwards scanner configuration and scan-control calls to a remote scanner service. The service
 * is looked up by name through the Android ServiceManager and wrapped with the generated
 * Stub.asInterface. getInstance lazily builds one shared object, and its constructor performs the
 * lookup once, storing the proxy in a static field that every method reads. Each method checks
 * that field, then makes the remote call inside a try block. A missing proxy or any thrown
 * exception is logged and turned into a fixed fallback: nothing for void setters, false, -1 or
 * null. Release clears both the proxy and the shared object, so the next getInstance repeats the
 * lookup.
 */
package com.android.scanner.impl;

import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import com.supoin.scanner.honeywell.ISimHwScanManager;

import java.util.ArrayList;

/**
 * Every method shown here is an override of ReaderManager that delegates directly to the remote
 * service. No scanner setting is cached locally, so each getter returns whatever the service
 * reports at the moment of the call.
 */
public class QcmN6603ReaderManager extends ReaderManager {

	/**
	 * Instance field used for every log line of this class; successes and failures alike are
	 * written at error level.
	 */
	private final String TAG = "QcmN6603ReaderManager";
	/**
	 * volatile makes the double-checked locking in getInstance sound: without it, another thread
	 * could see a non-null reference before the constructor's writes were visible to it.
	 */
	private static volatile QcmN6603ReaderManager instance = null;
	/**
	 * Static, so it belongs to the class rather than to one object: each constructor call
	 * overwrites it, and Release clears it for every holder of any instance. Null means the lookup
	 * found nothing or Release has run; every method tests it before use.
	 */
	private static ISimHwScanManager mService = null;
	
	
    /** 
     * 单实例 
     */  
    public static QcmN6603ReaderManager getInstance() {  
        // The first, unlocked check keeps the common path free of locking once the instance
        // exists.
        if(instance == null){
			synchronized(QcmN6603ReaderManager.class){
				// The second check, made under the class lock, stops two threads that both saw
				// null from each building an object and each repeating the service lookup.
				if(instance == null){
					instance = new QcmN6603ReaderManager();
				}
			}
        }
        return instance;  
    }  
     
    /**
     * The constructor is public, so code can bypass getInstance. Any such call repeats the lookup
     * and replaces the shared static proxy for all instances.
     */
    public QcmN6603ReaderManager() { 
    	// ServiceManager.getService returns null when nothing is registered under this name. There
    	// is no retry, so a null here leaves every method on its fallback path until Release and a
    	// new getInstance.
    	IBinder b = ServiceManager.getService("honeywell_scanner_service");
    	if (b != null) {
			// asInterface returns the local object when the service lives in the same process,
			// otherwise a proxy. Later calls are then ordinary method calls that may throw on
			// remote failure.
			mService =ISimHwScanManager.Stub.asInterface(b);
			Log.e(TAG, "new ReaderManager mService is get ="+mService);
		} else {
			Log.e(TAG, "getService honeywell_scanner_service is error");
			// The explicit reset matters because the field is static: a failed lookup must not
			// leave in place a proxy left by an earlier instance.
			mService = null;
		}
    }
 
    /**
     * Makes no remote call. Objects obtained earlier remain usable, but until a new instance is
     * constructed, each of their methods hits the null check and returns its fallback. Because the
     * proxy field is shared, those old references start working again once any new instance is
     * built.
     */
    @Override
    public void Release(){
    	mService = null;
    	// Clearing the singleton is what makes the next getInstance construct again; without it,
    	// the old object with a null proxy would be returned from then on.
    	instance = null;
    	Log.e(TAG, "Release mService is set null");
    }

    /**
     * A void setter: when the proxy is null or the call throws, it only logs and returns, so the
     * caller gets no sign that the setting was not applied.
     */
    @Override
    public void setStatusBarExpansion(boolean flag){
    	// This guard is the same in every method below; no remote call is attempted without a
    	// proxy.
    	if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return;
		}
		// Catching Exception covers a RemoteException from a failed or dead service and any
		// runtime exception raised by the call, so no failure propagates to the caller.
		try {
			mService.setStatusBarExpansion(flag);
		} catch (Exception e) {
			Log.e(TAG, "failed to remote call IScannerManagerService.setStatusBarExpansion");
			e.printStackTrace();
		}
    	
    }
    /**
	 *
	 *设置条码数据输出模式.
	 *mode值:
	 *如果CHM_WEDGE（0），以键盘模式输出;
	 *如果CHM_FIFO（1），以广播模式输出;
	 *如果CHM_CIO（2），以CIO模式输出;
	 *如果CHM_DEFAULT（3），以自定义模式输出.
	 */
	@Override
	public void setOutPutMode(int mode) {
		// The mode is forwarded unchanged; no range check is made here, so accepting or rejecting
		// an out-of-range value is left to the service.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return;
		}
		try {
			mService.setOutPutMode(mode);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setOutPutMode");
			e.printStackTrace();
		}
	}

	/**
	 *设置解码结束符
	 *mode值:
	 *0 NONE ,无尾码
	 *1 ENTER ,Enter尾码
	 *2 TAB ,Tab尾码 
	 */
	@Override
	public void setEndCharMode(int mode) {
		// Passed through without validation, like the output mode; the only way to confirm it is
		// to read it back with getEndCharMode.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return;
		}
		try {
			mService.setEndCharMode(mode);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setEndCharMode");
			e.printStackTrace();
		}
	}

	/**
	 * 设置条码数据前缀，以广播模式或CIO模式输出有效
	 */
	@Override
	public void setPrefix(String prefix) {
		// The prefix string, including null, is handed to the remote call as given.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return;
		}
		try {
			mService.setPrefix(prefix);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setPrefix");
			e.printStackTrace();
		}
	}

	/**
	 * 设置条码数据后缀，以广播模式或CIO模式输出有效
	 */
	@Override
	public void setPostfix(String postfix) {
		// Mirrors setPrefix; the value later returned by getPostfix comes from the service, not
		// from any copy kept here.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return;
		}
		try {
			mService.setPostfix(postfix);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setPostfix");
			e.printStackTrace();
		}
	}

	/**
	 * 打开或关闭扫描声音.
	 *
	 */
	@Override
	public void turnOnorOffSound(boolean flag) {
		// Being void, this cannot report failure; a caller needing confirmation reads back with
		// isSoundOn.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return;
		}
		try {
			mService.turnOnorOffSound(flag);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.turnOnorOffSound");
			e.printStackTrace();
		}
	}

	/**
	 * 打开或关闭扫描震动.
	 *
	 */
	@Override
	public void turnOnorOffVibration(boolean flag) {
		// Read back with isVibrationOn, which also returns false when the service is unreachable,
		// so false there does not prove the setting took effect.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return;
		}
		try {
			mService.turnOnorOffVibration(flag);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.turnOnorOffVibration");
			e.printStackTrace();
		}
	}

	/**
	 * 打开或关闭去掉空格.
	 *
	 */
	@Override
	public void turnOnorOffFilterSpace(boolean enable) {
		// Confirmation goes through isFilterSpaceOn, with the same ambiguity of a false result.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return;
		}
		try {
			mService.turnOnorOffFilterSpace(enable);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.turnOnorOffFilterSpace");
			e.printStackTrace();
		}
	}

	/**
	 *设置或取消设置扫描键可用
	 */
	@Override
	public void setEnableScankey(boolean enable) {
		// Read back with isEnableScankey; a silent return here leaves the scan key in whatever
		// state the service already had.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return;
		}
		try {
			mService.setEnableScankey(enable);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setEnableScankey");
			e.printStackTrace();
		}
	}

	/**
	 *开始扫描.
	 */
	@Override
	public boolean beginScanAndDeocde() {
		// A false result can mean the service refused, the proxy was missing, or the call threw;
		// this method gives no way to tell these apart.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.beginScanAndDeocde();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.beginScanAndDeocde");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *停止扫描.
	 */
	@Override
	public boolean stopScanAndDecode() {
		// false has the same three possible causes as in beginScanAndDeocde, so a caller cannot
		// conclude from it whether scanning stopped.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.stopScanAndDecode();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.stopScanAndDecode");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *设置扫码类型启用或取消启用
	 *@param codeType is the code type in string
	 *@param enable left called as the codeTypeswitch
	 *@return true or false to execute the method  
	 */
	@Override
	public boolean setCodeType(String codeType, int enable) {
		// The int switch value is forwarded as is; which values are valid is decided by the
		// service.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.setCodeType(codeType, enable);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setCodeType");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Like setCodeType, but the type is identified by a number; no translation between numbers and
	 * names happens here.
	 */
	@Override
	public boolean setCodeTypeByCodeNumb(int codeNumb, int enable){
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.setCodeTypeByCodeNumb(codeNumb, enable);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setCodeTypeByCodeNumb");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *获取扫码类型启用状态
	 *@param codeType is the code type in string
	 *@return the enable 1 or disable 0 of the code type,or -1 
	 */
	@Override
	public int getCodeTypeEnable(String codeType) {
		// This class supplies -1 for a missing proxy or a thrown exception, so any result other
		// than 0 or 1 means the state is unknown.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.getCodeTypeEnable(codeType);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getCodeTypeEnable");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * The numeric-key counterpart of getCodeTypeEnable, with the same -1 fallback.
	 */
	@Override
	public int getCodeTypeEnableByCodeNumb(int codeNumb) {
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.getCodeTypeEnableByCodeNumb(codeNumb);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getCodeTypeEnableByCodeNumb");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 *开启扫码服务
	 *@param active if true,open the scan server; else close it
	 *@return return true or false to execute the method
	 */
	@Override
	public boolean SetActive(boolean active) {
		// A false result can come from the service or from this class's fallback, so it does not
		// show which state the scan service ended in.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.SetActive(active);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.SetActive");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *返回扫码服务状态
	 *@return if true,scan server is started; else closed it
	 */
	@Override
	public boolean GetActive() {
		// false covers both a closed service and an unreachable one; it cannot confirm that the
		// service is closed.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.GetActive();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.GetActive");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *获得条码数据输出方式
	 *@return 0 for keyboard wedge; 1 BroadCast;2 CIO;3 Custom or-1
	 */
	@Override
	public int getOutPutMode() {
		// Example: after Release and before any new instance is built, this returns -1 without a
		// remote call, a value that matches none of the four modes.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.getOutPutMode();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getOutPutMode");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 *获得解码结束符
	 *@return 0 NONE,无尾码;1 ENTER,Enter尾码;2 TAB,Tab尾码
	 */
	@Override
	public int getEndCharMode() {
		// -1 lies outside the 0 to 2 range the service reports, so it marks a call that got no
		// answer.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.getEndCharMode();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getEndCharMode");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 *获得条码前缀
	 *@return prefix string or null
	 */
	@Override
	public String getPrefix() {
		// Returns null on failure, so a caller that concatenates or compares the result must
		// handle null.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return null;
		}
		try {
			return mService.getPrefix();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getPrefix");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 *获得条码后缀
	 *@return postfix string or null
	 */
	@Override
	public String getPostfix() {
		// The same null fallback as getPrefix.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return null;
		}
		try {
			return mService.getPostfix();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getPostfix");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 扫描声音是否启用
	 *@return true or false
	 */
	@Override
	public boolean isSoundOn() {
		// false here can also mean the proxy was missing or the call failed, not only that sound
		// is off.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.isSoundOn();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.isSoundOn");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *扫描震动是否启用
	 *@return true or false
	 */
	@Override
	public boolean isVibrationOn() {
		// A false result is ambiguous in the same way as isSoundOn.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.isVibrationOn();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.isVibrationOn");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *是否去掉空格
	 *@return true or false
	 */
	@Override
	public boolean isFilterSpaceOn() {
		// Returns false on any failure, which reads the same as the filter being off.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.isFilterSpaceOn();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.isFilterSpaceOn");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 扫描键是否可用
	 *@return enable(true) or disable(false)
	 */
	@Override
	public boolean isEnableScankey() {
		// false does not show that the scan key is disabled; it may only mean the service could
		// not be reached.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.isEnableScankey();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.isEnableScankey");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *恢复初始值.
	 */
	@Override
	public boolean resetInitScan() {
		// The reset is done entirely by the service; nothing local needs clearing because no
		// setting is cached here.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.resetInitScan();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.resetCodeType");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *设置保存解码图片.
	 */
	@Override
	public boolean setSaveDecodeImage(boolean enable) {
		// The boolean result is the service's own answer, or false on any failure.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.setSaveDecodeImage(enable);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setSaveDecodeImage");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads back the flag set by setSaveDecodeImage, with false as the failure value.
	 */
	@Override
	public boolean isSaveDecodeImage() {
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.isSaveDecodeImage();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.isSaveDecodeImage");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 返回枪是否支持所有码制，当前支持的码制总和.
	 */
	@Override
	public int isenableAllCodeTypes() {
		// The service's integer is returned unchanged; this class adds -1 for a missing proxy or
		// failed call.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.isenableAllCodeTypes();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.isenableAllCodeTypes");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 返回枪是否支持所有1D码制，当前支持的1D码制总和.
	 */
	@Override
	public int isenableAll1DCodeTypes() {
		// Same pattern as isenableAllCodeTypes, limited to 1D types.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.isenableAll1DCodeTypes();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.isenableAll1DCodeTypes");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 返回枪是否支持所有2D码制，当前支持的2D码制总和.
	 */
	@Override
	public int isenableAll2DCodeTypes() {
		// Same pattern again, limited to 2D types.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.isenableAll2DCodeTypes();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.isenableAll2DCodeTypes");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 设置照明灯亮暗
	 * @param enable 0 = Off, 1 = Steady 常量, 2 = Flash ON / OFF 闪光
	 * @return true or false
	 */
	@Override
	public boolean setAimerIllumination(int enable) {
		// The int is forwarded without range checking; values outside those listed above are left
		// to the service.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.setAimerIllumination(enable);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setAimerIllumination");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取照明灯值
	 * @return 0 = Off, 1 = Steady 常量, 2 = Flash ON / OFF 闪光, or -1
	 */
	@Override
	public int getAimerIllumination() {
		// -1 is this class's no-answer value and is distinct from the three documented states.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.getAimerIllumination();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getAimerIllumination");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * codeId goes to the service unchanged; getTransmitCode reads it back.
	 */
	@Override
	public boolean setTransmitCode(int codeId){
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.setTransmitCode(codeId);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setTransmitCode");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the service's value, or -1 when the proxy is missing or the call throws.
	 */
	@Override
	public int getTransmitCode() {
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.getTransmitCode();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getTransmitCode");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * The string is fetched from the service on each call, never tracked locally from decode
	 * events; null means no answer was obtained.
	 */
	@Override
	public String getRenctDecodeType() {
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return null;
		}
		try {
			return mService.getRenctDecodeType();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getRenctDecodeType");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 设置条码识别超时时间.
	 * @return true or false
	 */
	@Override
	public boolean setDecodeTimeOut(int Timeout) {
		// No unit conversion is done here; the value reaches the service exactly as given.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.setDecodeTimeOut(Timeout);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setDecodeTimeOut");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 返回条码识别超时时间
	 * @return the timeout, or -1
	 */
	@Override
	public int getDecodeTimeOut() {
		// The -1 fallback cannot be told apart from a real -1, should the service ever return one.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.getDecodeTimeOut();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getDecodeTimeOut");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 获取当前支持的码制
	 * @return all support code type name.
	 */
	@Override
	public ArrayList<String> getSupportCodeTypes() {
		// If the returned object is not an ArrayList, the cast throws ClassCastException inside
		// the try, and the catch turns it into a null result like any other failure.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return null;
		}
		try {
			return (ArrayList<String>) mService.getSupportCodeTypes();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getSupportCodeTypes");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取当前启用的码制
	 * @return all enable code type name.
	 */
	@Override
	public ArrayList<String> getEnableCodeTypes() {
		// The cast and null fallback behave exactly as in getSupportCodeTypes.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return null;
		}
		try {
			return (ArrayList<String>) mService.getEnableCodeTypes();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getEnableCodeTypes");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 启用所有码制
	 * @return true or false
	 */
	@Override
	public boolean enableAllCodeTypes() {
		// A true result is the service's own answer; a caller can confirm it through
		// getEnableCodeTypes.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.enableAllCodeTypes();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.enableAllCodeTypes");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 禁用所有码制
	 * @return true or false
	 */
	@Override
	public boolean disableAllCodeTypes() {
		// false may mean the service declined or that no call reached it.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.disableAllCodeTypes();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.disableAllCodeTypes");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 启用所有1D码制
	 * @return true or false
	 */
	@Override
	public boolean enableAll1DCodeTypes() {
		// The 1D counterpart of enableAllCodeTypes, with the same fallback.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.enableAll1DCodeTypes();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.enableAll1DCodeTypes");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 禁用所有1D码制
	 * @return true or false
	 */
	@Override
	public boolean disableAll1DCodeTypes() {
		// The 1D counterpart of disableAllCodeTypes.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.disableAll1DCodeTypes();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.disableAll1DCodeTypes");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 启用所有2D码制
	 * @return true or false
	 */
	@Override
	public boolean enableAll2DCodeTypes() {
		// The 2D counterpart of enableAllCodeTypes.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.enableAll2DCodeTypes();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.enableAll2DCodeTypes");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 禁用所有2D码制
	 * @return true or false
	 */
	@Override
	public boolean disableAll2DCodeTypes() {
		// The 2D counterpart of disableAllCodeTypes.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.disableAll2DCodeTypes();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.disableAll2DCodeTypes");
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 设置重复解码
	 * @return true or false
	 */
	@Override
	public boolean setRedundancyLevel(int level) {
		// level is passed through as is; getRedundancyLevel reads it back.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.setRedundancyLevel(level);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setRedundancyLevel");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取重复解码
	 * @return the redundancy level, or -1
	 */
	@Override
	public int getRedundancyLevel() {
		// Returns the service's value, or -1 when no answer could be obtained.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.getRedundancyLevel();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getRedundancyLevel");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 设置选拣模式
	 */
	@Override
	public boolean setPicklistMode(int mode) {
		// mode is forwarded without validation; getPicklistMode reads it back.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.setPicklistMode(mode);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setPicklistMode");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取当前选拣模式.
	 * @return the picklist mode, or -1
	 */
	@Override
	public int getPicklistMode() {
		// -1 marks a missing proxy or failed call.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.getPicklistMode();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getPicklistMode");
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * set barcode read mode .
	 * @param mode make it to 1 Hands-free mode
	 */
	@Override
	public boolean setScanMode(int mode) {
		// isHandsFreeModel reads this setting back through getScanMode and treats the value 1 as
		// hands-free.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.setScanMode(mode);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setScanMode");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * set barcode read interval time .
	 * @param time interval between continuous reads
	 */
	@Override
	public boolean setContinueBetweenTime(int time) {
		// Delegates to a remote method with a different name, setSoftContinuesoftbetweenTime,
		// while the log message uses the local name, so both names matter when tracing a failure.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return false;
		}
		try {
			return mService.setSoftContinuesoftbetweenTime(time);
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.setContinueBetweenTime");
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 获取当前扫描模式.
	 * @return the scan mode, or -1
	 */
	@Override
	public int getScanMode() {
		// Also used by isHandsFreeModel, which inherits this -1 fallback.
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.getScanMode();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getScanMode");
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Reads the value stored by setContinueBetweenTime through the remote
	 * getSoftContinuesoftbetweenTime.
	 */
	@Override
	public int getContinueBetweenTime(){
		if (mService == null) {
			Log.e(TAG, "IScannerManagerService mService is null");
			return -1;
		}
		try {
			return mService.getSoftContinuesoftbetweenTime();
		} catch (Exception e) {
			Log.e(TAG,"failed to remote call IScannerManagerService.getContinueBetweenTime");
			e.printStackTrace();
			return -1;
		}
	}

	/**
     * 是否为免提扫描模式（扫描模式 1）
     *@return true or false
     */
    @Override
    public boolean isHandsFreeModel(){
    	// Builds on getScanMode instead of making a separate remote call. For example, scan mode 1
    	// gives true and 0 gives false. With no proxy, getScanMode returns -1, so this returns
    	// false, which looks the same as a mode that is not hands-free.
    	return getScanMode() == 1;
    }
}
