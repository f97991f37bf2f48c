/*
 * Drives one BLE link to a seal device addressed by its serial number. startScanBLE turns the
 * serial into a MAC address, opens a GATT connection and arms a 10 s timeout. GATT callbacks are
 * forwarded as Messages to serviceHandler, which does four things: it clears the timeout once the
 * ffe1 characteristic is found, starts a Timer that posts a battery query every 5 s, parses
 * reassembled '#...$' replies into OnDevicesCallback events, and writes outgoing commands through
 * write in 20-character packets. The GATT handle, characteristic, reply buffer and per-session
 * flags are shared by all these paths, and initBLE must return true before startScanBLE is called.
 */
package com.lorsalia.sdk.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.lorsalia.sdk.BuildConfig;
import com.lorsalia.sdk.net.model.BatteryType;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 签约锁蓝牙连接器
 */
public class LorsaLiaConnecter {

    /**
     * Process-wide singleton, created lazily by getInstance without any locking.
     */
    private static LorsaLiaConnecter instance;

    /**
     * Kept from the first getInstance call; later calls never replace it.
     */
    private static Context mContext;

    private static final String TAG = "QYSBluetoothConnecter";

    private static final String INTENT_EXTRA = "INTENT_EXTRA";

    /**
     * Receives device events; set to null by unRegistCallBack, after which the handler drops
     * received replies.
     */
    private OnDevicesCallback mOnDevicesCallback;

    /**
     * Fires BatteryTimeTask; it is replaced on each WM_BLE_CONNECTED and cancelled by disConnect.
     */
    private Timer mBatteryTimer;

    private BatteryTimeTask mBatteryTimeTask;

    /**
     * Set only by initBLE; startScanBLE dereferences it, so initBLE must have returned true first.
     */
    private BluetoothAdapter bleAdapter;

    private CommandCallback commandCallback;

    /**
     * Service and characteristic UUIDs are matched case-insensitively in findService, and the one
     * ffe1 characteristic serves both for writes and for notifications.
     */
    private static final String UUID_SERVER = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String UUID_NOTIFY = "0000ffe1-0000-1000-8000-00805f9b34fb";

    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mBluetoothGattCharacteristic;

    /**
     * Holds notification fragments until the buffer ends with '$', then is cleared once it has
     * been split into commands.
     */
    private String mIncompleteOrder = "";//未完整的命令

    /**
     * Set when a '#MOVEINUSE$' reply starts the 1.5 s delayed check and cleared by a '#SOXEAG='
     * reply, so a count reply within that delay suppresses the gyroscope event.
     */
    private boolean isGyroscopeRealMove;//印章真实移动
    /**
     * Set just before each battery query is written and cleared by the first matching '#BN8XST='
     * reply, so battery replies that arrive when no query is pending are ignored.
     */
    private boolean requestBattery;//是否请求过电量

    /*电量循环时间 5s*/
    private static final long BATTERY_LOOP_TIME = 5 * 1000;

    /*电量查询延迟时间 1.5s*/
    private static final long BATTERY_DELAY_TIME = 1500;

    /*连接超时时间 10 s*/
    private static final long BLE_CONNECT_TIME_OUT = 10 * 1000;

    /**
     * Message codes for serviceHandler; the only requirement is that the values are distinct.
     */
    private static final int WM_RECEIVE_MSG_FROM_BLE = 4;

    private static final int WM_STOP_CONNECT = 5;

    private static final int WM_ChANNEL_ATTACHED = 6;

    private static final int WM_BLE_CONNECTED = 2;

    private static final int WM_BLE_SEND_BATTERY = 9;

    private static final int WM_BLE_CONNECT_TIMEOUT = 10;


    /**
     * 是否是 V5 设备
     */
    public boolean isDeviceV5;

    /**
     * 印章是否忽略V5盖章网络配置
     */
    private boolean ignoreV5ConfigNet = false;

    //群杰设备版本号
    private String[] mDeviceVersionArray = new String[]{"4371", "4351"};

    //电量类型 默认 百分比
    private BatteryType mBatteryType = BatteryType.PERCENT;


    private LorsaLiaConnecter() {
    }

    /**
     * 获取蓝牙连接器
     *
     * @param context 上下文
     * @return instance
     */
    public static LorsaLiaConnecter getInstance(Context context) {
        // Log setup runs only when the singleton is first created.
        if (instance == null) {
            BleLog.init(BuildConfig.DEBUG, TAG);
            instance = new LorsaLiaConnecter();
        }
        if (mContext == null) {
            mContext = context;
        }
        return instance;
    }

    /**
     * 初始化蓝牙连接器
     */
    public boolean initBLE() {
        // Returns false on devices without BLE, which leaves bleAdapter unset.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);

        // BluetoothManager.getAdapter needs API 18; on older versions bleAdapter stays null and
        // the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bleAdapter = bluetoothManager.getAdapter();
        }
        return bleAdapter != null;
    }

    /**
     * 根据设备版本判断电量类型
     */
    private void parseDeveceInfo(String deveceInfo) {
        try {
            // Example: '#FWVER=V4371(1.201014)$' becomes '4371(1.201014)$', which matches the
            // prefix '4371'. The text between the brackets is '1.201014', which splits into
            // ['1','201014'], and since 201014 > 201013 the type becomes LEVEL. A parse failure or
            // no match is swallowed and leaves the type as startScanBLE set it.
            String versionFirst = deveceInfo.replaceAll("#FWVER=V", "");
            for (String device : mDeviceVersionArray) {
                if (versionFirst.startsWith(device)) {
                    String versionSecond = versionFirst.substring(versionFirst.indexOf("(") + 1, versionFirst.indexOf(")"));
                    String[] arr = versionSecond.split("\\.");
                    if (arr.length > 1 && Integer.parseInt(arr[1]) > 201013) {
                        mBatteryType = BatteryType.LEVEL;
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 连接指定编号的设备
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startScanBLE(String bleSn, OnDevicesCallback callback) throws Exception {
        if (TextUtils.isEmpty(bleSn)) {
            throw new Exception("Device number can not be empty");
        }
        this.mOnDevicesCallback = callback;
        // The per-session flags and the battery type are reset before connecting, so the previous
        // device's V5 state, prompt suppression and battery type do not carry over.
        isDeviceV5 = false;
        ignoreV5ConfigNet = false;
        mBatteryType = BatteryType.PERCENT;
        // Example: 'a1b2c3d4e5f6' becomes ':a1:b2:c3:d4:e5:f6', loses its leading colon and is
        // upper-cased to 'A1:B2:C3:D4:E5:F6'. getRemoteDevice throws IllegalArgumentException when
        // the result is not a valid address.
        final String address = bleSn.replaceAll("(.{2})", ":$1").substring(1).toUpperCase();
        final BluetoothDevice device = bleAdapter.getRemoteDevice(address);
        connect(device);
        // Any earlier pending timeout is removed, so only this attempt's 10 s deadline stands; it
        // is cancelled when the channel attaches.
        serviceHandler.removeMessages(WM_BLE_CONNECT_TIMEOUT);
        serviceHandler.sendEmptyMessageDelayed(WM_BLE_CONNECT_TIMEOUT, BLE_CONNECT_TIME_OUT);
    }

    /**
     * 蓝牙是否打开
     */
    public boolean isBleOpen() {
        return bleAdapter != null && bleAdapter.isEnabled();
    }

    /**
     * 连接蓝牙
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void connect(BluetoothDevice device) {
        // Any existing connection is closed first, so at most one GATT client is held at a time.
        disConnect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // autoConnect is false, so this is a direct connection attempt rather than a
            // background one.
            mBluetoothGatt = device.connectGatt(mContext, false, mBluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = device.connectGatt(mContext, false, mBluetoothGattCallback);
        }
    }

    /**
     * 断开蓝牙
     */
    public void disConnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            // close releases the client. Clearing the handle and the characteristic makes write a
            // no-op until findService sets a new characteristic.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            mBluetoothGattCharacteristic = null;
            BleLog.e(TAG, "disConnect");
        }
        // The timer is cancelled but kept; the next WM_BLE_CONNECTED builds a fresh one.
        if (mBatteryTimer != null) {
            mBatteryTimer.cancel();
        }
    }

    /**
     * 将设备返回的命令分发到消息处理器
     *
     * @param data
     */
    private void writeDataToDevice(String data) {
        // Posting to serviceHandler moves reply parsing from the GATT callback thread to the
        // thread whose looper serviceHandler is bound to.
        Message message = new Message();
        Bundle b = new Bundle();
        b.putString(INTENT_EXTRA, data);
        message.setData(b);
        message.what = WM_RECEIVE_MSG_FROM_BLE;
        serviceHandler.sendMessage(message);
        BleLog.d(TAG, "蓝牙回调的信息：" + data);
    }

    /**
     * 写入数据
     *
     * @param command
     */
    private void write(String command) {
        // The command is silently dropped before the characteristic is found or after a
        // disconnect.
        if (mBluetoothGattCharacteristic == null || mBluetoothGatt == null) {
            return;
        }
        if (commandCallback != null) {
            commandCallback.onCommandCallback("【M -> S】 " + "蓝牙--写入数据：" + command);
        }
        BleLog.i(TAG, "蓝牙--写入数据：" + command);
        // Example: a 45-character command gives 45/20 = 2 plus 1 for the remainder, so 3 packets
        // of 20, 20 and 5 characters. A 40-character command gives exactly 2 packets, and an empty
        // one gives none.
        int packageSize = 20;
        int loop = command.length() % packageSize == 0 ? 0 : 1;
        int currentPackageCount = command.length() / packageSize + loop;
        for (int i = 1; i <= currentPackageCount; i++) {
            try {
                String cmdItem;
                if (i < currentPackageCount) {
                    cmdItem = command.substring((i - 1) * packageSize, i * packageSize);
                } else {
                    cmdItem = command.substring((i - 1) * packageSize);
                }
                // The handle and characteristic are re-read for every packet because a disconnect
                // on another thread can null them mid-command; the rest of the command is then
                // abandoned.
                BluetoothGatt gatt = mBluetoothGatt;
                BluetoothGattCharacteristic characteristic = mBluetoothGattCharacteristic;
                if (gatt == null || characteristic == null) {
                    return;
                }
                characteristic.setValue(cmdItem);
                gatt.writeCharacteristic(characteristic);
                // The 100 ms gap keeps packet writes apart, because the GATT client handles one
                // pending operation at a time. It also blocks the calling thread, which for
                // handler-issued commands is the handler thread.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 找到需要的服务
     *
     * @param gattServices
     */
    private void findService(List<BluetoothGattService> gattServices) {
        // Only the first service matching UUID_SERVER is searched, and within it the first ffe1
        // characteristic is taken.
        for (BluetoothGattService gattService : gattServices) {
            if (gattService.getUuid().toString().equalsIgnoreCase(UUID_SERVER)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY)) {
                        mBluetoothGattCharacteristic = gattCharacteristic;
                        break;
                    }
                }
                break;
            }
        }
        // With no match, WM_ChANNEL_ATTACHED is never sent, so the connect timeout later reports
        // the device as not found.
        if (mBluetoothGattCharacteristic != null) {
            serviceHandler.sendEmptyMessage(WM_ChANNEL_ATTACHED);
            // Registers this client to receive onCharacteristicChanged for the characteristic.
            mBluetoothGatt.setCharacteristicNotification(mBluetoothGattCharacteristic, true);
        }
    }


    /**
     * bytes --> 字符串
     *
     * @param b
     * @return
     */
    private static String bytesToString(byte[] b) {
        // Each byte is widened to a char without a charset, so ASCII replies map one to one.
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < b.length; i++) {
            buffer.append((char) b[i]);
        }
        return buffer.toString();
    }

    /**
     * 消息处理器
     */
    Handler serviceHandler = new Handler(new Handler.Callback() {
        // Bound to the looper of the thread that created the singleton; every OnDevicesCallback
        // method, including the delayed gyroscope check, runs there.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WM_ChANNEL_ATTACHED:
                    // The channel attaching ends the connect timeout, so service discovery that
                    // takes longer than 10 s counts as not found.
                    if (serviceHandler.hasMessages(WM_BLE_CONNECT_TIMEOUT)) {
                        serviceHandler.removeMessages(WM_BLE_CONNECT_TIMEOUT);
                    }
                    // The two startup commands are written only while a callback is registered.
                    if (mOnDevicesCallback != null) {
                        mOnDevicesCallback.onChannelAttached();
                        //需要进行一次主动的印章区域开关判断
                        deviceAreaClose();
                        // Asks for the firmware string that parseDeveceInfo uses to choose the
                        // battery type.
                        deviceConfigGet();
                    }
                    break;
                /*设备连接*/
                case WM_BLE_CONNECTED:
                    if (mOnDevicesCallback != null) {
                        mOnDevicesCallback.onDevicesConnect();
                    }
                    // Cancelling first stops a reconnect from leaving two battery timers running.
                    // The first query goes out 1.5 s after the connection, then every 5 s.
                    if (mBatteryTimer != null) {
                        mBatteryTimer.cancel();
                    }
                    mBatteryTimeTask = new BatteryTimeTask();
                    mBatteryTimer = new Timer();
                    mBatteryTimer.schedule(mBatteryTimeTask, BATTERY_DELAY_TIME, BATTERY_LOOP_TIME);
                    break;
                /*蓝牙回调的信息*/
                case WM_RECEIVE_MSG_FROM_BLE:
                    if (mOnDevicesCallback == null) {
                        break;
                    }
                    String b_str = msg.getData().getString(INTENT_EXTRA);
                    if (commandCallback != null) {
                        commandCallback.onCommandCallback("【S -> M】蓝牙回调的信息：" + b_str);
                    }
                    // The long-press forms are checked separately from the chain below, so a
                    // '#V5LONGPRESS=' reply still goes on to the remaining checks.
                    if ("$PRESSTOOLONG#".equals(b_str)
                            || "#PRESSTOOLONG$".equals(b_str)
                            || b_str.startsWith("#V5LONGPRESS=")) {
                        mOnDevicesCallback.onLongPress();
                    }
                    /*印次剩余*/
                    if (b_str.startsWith("#SOXEAG=")) {
                        /*是否处于使用状态*/
                        isGyroscopeRealMove = false;
                        mOnDevicesCallback.onReceiveLeftCount(QYSBluetoothConstants.getLeftCount(b_str));
                        /*电量查询*/
                    } else if (b_str.startsWith("#BN8XST=") && requestBattery && b_str.length() <= 12) {
                        requestBattery = false;
                        mOnDevicesCallback.onBatteryPower(QYSBluetoothConstants.getPower(b_str), mBatteryType);
                        /*电池电量过低*/
                    } else if (b_str.equals("#ERLOQS2G$")) {
                        mOnDevicesCallback.onReceiveBatteryLow();
                    } else if (b_str.equals("#R1UTBNCM$")) {  //忽略此命令
                    } else if (b_str.startsWith("#FWVER=V")) {    //设备版本信息（检测设备电量的方式）
                        parseDeveceInfo(b_str);
                    } else if (b_str.equals("#MOVEINUSE$")) {
                        // When photo audit relies on device movement, the event is reported at
                        // once. Otherwise it is reported only if no '#SOXEAG=' reply clears
                        // isGyroscopeRealMove within 1.5 s.
                        if (mOnDevicesCallback != null && mOnDevicesCallback.isPhotoAuditWithDeviceMove()) {
                            mOnDevicesCallback.onReceiveGyroscope();
                        } else {
                            isGyroscopeRealMove = true;
                            serviceHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnDevicesCallback != null && isGyroscopeRealMove) {
                                        mOnDevicesCallback.onReceiveGyroscope();
                                    }
                                }
                            }, 1500);
                        }
                    } else if (b_str.equals("#MOOVERFLOW$")) {
                        if (mOnDevicesCallback != null) {
                            mOnDevicesCallback.onUnReceiveGyroscope();
                        }
                    } else if (b_str.equals("#SetServerTypeOK$")) {
                        isDeviceV5 = true;
                    } else if (b_str.startsWith("#SETWIFI=")) {
                        int counts = QYSBluetoothConstants.getLeftCount(b_str);
                        mOnDevicesCallback.onReceiveQunJWifiSetCallBack(counts);
                    } else if (!ignoreV5ConfigNet && b_str.equals("#NETSTATUS=0$")) {
                        ignoreV5ConfigNet = true;
                        mOnDevicesCallback.onReceiveQunJWifiSetCallBack(3);
                    } else if (b_str.startsWith("#GetSealStatus") && b_str.contains("WiFiSt")) {
                        // Wi-Fi takes precedence: WiFiSt=1 shows the dialog with true. Otherwise
                        // 4GSt=1 triggers a config query, whose '&4G=' reply is handled below, and
                        // with neither flag the dialog shows with false.
                        boolean isExitWifi = b_str.contains("WiFiSt=1");
                        boolean isExit4G = b_str.contains("4GSt=1");
                        if (isExitWifi) {
                            mOnDevicesCallback.showQunJieV5NetConfigDialog(true);
                        } else if (isExit4G) {
                            write("#GetSealConfig$");
                        } else {
                            mOnDevicesCallback.showQunJieV5NetConfigDialog(false);
                        }
                    } else if (!ignoreV5ConfigNet && (b_str.contains("&4G=0") || b_str.contains("&4G=1"))) {
                        ignoreV5ConfigNet = true;
                        mOnDevicesCallback.showQunJieV5NetConfigDialog(b_str.contains("&4G=1"));
                    }
                    break;
                /*蓝牙断开*/
                case WM_STOP_CONNECT:
                    if (mOnDevicesCallback != null) {
                        mOnDevicesCallback.onDevicesDisConnect();
                    }
                    break;
                /*发送电量*/
                case WM_BLE_SEND_BATTERY:
                    // The flag is set before the write so that the later reply is accepted.
                    requestBattery = true;
                    write("#HJF5FE$");
                    break;

                // Reached only when no channel attached within 10 s of startScanBLE.
                case WM_BLE_CONNECT_TIMEOUT:
                    mOnDevicesCallback.onDevicesNotFind();
                    disConnect();
                    break;

            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Called on a Binder thread; replies are forwarded to serviceHandler instead of being parsed
     * here.
     */
    private BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            BleLog.e(TAG, String.format("onConnectionStateChange ： status [%d]  newState[%d]", status, newState));
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    // Discovery leads to onServicesDiscovered, which locates the characteristic.
                    gatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    // Only a disconnect with status GATT_SUCCESS is reported to the caller, but
                    // every status tears the link down.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        serviceHandler.sendEmptyMessage(WM_STOP_CONNECT);
                    }
                    disConnect();
                    break;
                default:
                    gatt.disconnect();
                    gatt.close();
                    break;
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            String str_ = bytesToString(characteristic.getValue());
            //长按命令无需拼接，直接分发
            if ("$PRESSTOOLONG#".equals(str_)) {
                writeDataToDevice("$PRESSTOOLONG#");
                return;
            }
            // Example: fragments '#SOXEAG=12', then '$#BN8', then 'XST=80$'. Only after the third
            // does the buffer end with '$'. Splitting gives '#SOXEAG=12' and '#BN8XST=80', each of
            // which is dispatched with '$' restored, while pieces that do not start with '#' are
            // dropped.
            mIncompleteOrder += str_;
            if (mIncompleteOrder.endsWith("$")) {
                String[] resultArray = mIncompleteOrder.split("\\$");
                mIncompleteOrder = "";
                for (int i = 0; i < resultArray.length; i++) {
                    if (resultArray[i].startsWith("#")) {
                        String data = resultArray[i] + (resultArray[i].endsWith("$") ? "" : "$");
                        writeDataToDevice(data);
                    }
                }
            } else {
                BleLog.d(TAG, "蓝牙回调的信息 印章命令不完整 : " + mIncompleteOrder);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            findService(gatt.getServices());
            // Posted after findService whatever the status; the handler then reports the
            // connection and starts the battery timer.
            serviceHandler.sendEmptyMessage(WM_BLE_CONNECTED);
            BleLog.e(TAG, "onServicesDiscovered : ");
        }
    };

    //断开连接并注销回调
    public void unRegistCallBack() {
        // Closes the link and removes every pending handler message and runnable, including the
        // connect timeout and any delayed gyroscope check, then drops the callback.
        disConnect();
        if (serviceHandler != null) {
            serviceHandler.removeCallbacksAndMessages(null);
        }
        if (mOnDevicesCallback != null) {
            mOnDevicesCallback = null;
        }
        if (mBatteryTimer != null) {
            mBatteryTimer.cancel();
        }
    }

    /**
     * 设置命令回调
     */
    public void setCommandCallback(CommandCallback commandCallback) {
        // Receives one log line for each command written and each reply dispatched, prefixed by
        // its direction.
        this.commandCallback = commandCallback;
    }

    /**
     * 电量轮询任务
     */
    class BatteryTimeTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts; the write happens on the handler thread.
            serviceHandler.sendEmptyMessage(WM_BLE_SEND_BATTERY);
        }
    }

    /**
     * 关闭印章区域检测
     */
    public void deviceAreaClose() {
        write("#IRDISABLE$");
    }

    /**
     * 开启印章区域检测
     */
    public void deveceAreaOpen() {
        write("#IRENABLE$");
    }

    /**
     * 锁定印章
     */
    public void lock() {
        write("#AHCF4A$");
    }

    /**
     * 关闭陀螺仪
     */
    public void deviceGyroscopeClose() {
        write("#MONMOTOFF$");
    }

    /**
     * 开启陀螺仪
     */
    public void deviceGyroscopeOpen() {
        write("#MONMOTON$");
    }

    /**
     * 设置印次
     */
    public void setLeftCount(int count) {
        // Sent as a separate write before the count command, and each write has its own packet
        // gaps.
        write("#IRDISABLE$");
        // Example: count 30 gives '#FTVRC8F=30$'.
        String leftCountCommand = String.format("#FTVRC8F=%s$", count);
        write(leftCountCommand);
    }

    public void deviceConfigGet() {
        write("#FWVER$");
    }

    /**
     * 群杰视频V5新增的功能开启
     */
    public void enableQunJieV5Photo(String flow) {
        // Sends three setup commands, then a status query. The '#SetServerTypeOK$' reply marks the
        // device as V5, and the status reply drives the network dialog.
        write("#SetServerType=1$");
        write("#SetUsedSealType=0$");
        write(String.format("#SETFLOWS=%s$", flow));
        queryDeviceNetStatus();
    }

    /**
     * 查询印章网络状态
     */
    public void queryDeviceNetStatus() {
        write("#GetSealStatus$");
    }

    /**
     * 发送印章 wifi 配置
     */
    public void sendQunJNetConfigOrder(String user, String pass) {
        // Example: user 'office' gives '#WIFIUSER=office$'. User and password go out as two
        // commands, in that order.
        write(String.format("#WIFIUSER=%s$", user));
        write(String.format("#WIFIPASS=%s$", pass));
    }

    /**
     * 群杰印章翻转
     */
    public void qunJDeviceOverturn() {
        write("#A0LPSK3MQX$");
    }

    /**
     * 群杰印章复位并锁定
     */
    public void qunJDeviceBack() {
        write("#CV2BQ6KFDSD$");
        write("#AHCF4A$");
    }

    /**
     * 群杰印章安装
     */
    public void qunJDeviceInstall() {
        write("#AW90$");
    }

    /**
     * 群杰印章拆卸
     */
    public void qunJDeviceDismantle() {
        write("#CW90$");
    }

    public interface CommandCallback {
        void onCommandCallback(String command);
    }

    /**
     * Every method is invoked on the serviceHandler thread.
     */
    public interface OnDevicesCallback {
        /*设备未找到*/
        void onDevicesNotFind();

        /*设备连接*/
        void onDevicesConnect();

        /*设备断开*/
        void onDevicesDisConnect();

        /*蓝牙通道被打开*/
        void onChannelAttached();

        /*长按*/
        void onLongPress();

        /*剩余印次*/
        void onReceiveLeftCount(int count);

        /*当前电量*/
        void onBatteryPower(int power, BatteryType type);

        /*低电量状态*/
        void onReceiveBatteryLow();

        /*陀螺仪处于使用状态*/
        void onReceiveGyroscope();

        /*陀螺仪取消使用状态*/
        void onUnReceiveGyroscope();

        /*群杰视频盖章是否需要陀螺仪辅助识别*/
        boolean isPhotoAuditWithDeviceMove();

        /*群杰印章网络配置结果回调*/
        void onReceiveQunJWifiSetCallBack(int counts);

        /*群杰 V5 印章的网络类型反馈*/
        void showQunJieV5NetConfigDialog(boolean is4G);
    }

}
