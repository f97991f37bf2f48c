/*
 * Runs all USB-key work for a signing flow: connecting over Bluetooth, PIN checks, reading a
 * certificate, RSA signing of a digest, and reading a seal image file. Every public operation
 * except disconnect and the serial getter posts its work to one shared HandlerThread, so device
 * calls run one at a time in post order, and listeners are called back on that thread. init must
 * run first to create the device object, then startConnect. verifyPin, signature and readUkeySeal
 * open the application, container and certificate lazily through operatorUkey and keep the handles
 * and the PKCS7 builder in fields that later calls reuse.
 */
package com.elnevel.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.excelsecu.gmstd.EsGmDevice;
import com.excelsecu.sdk.gm.ConstantsUtil;
import com.excelsecu.sdk.gm.EsType;
import com.excelsecu.sdk.gm.beans.FileAttribute;
import com.excelsecu.security.EsUtils;
import com.excelsecu.slotapi.ext.Base64;
import com.elnevel.bean.OperatorResult;
import com.elnevel.bean.OperatorStep;
import com.elnevel.bean.UkeyModel;
import com.elnevel.impl.QysConnectListener;
import com.elnevel.impl.QysReadSealListener;
import com.elnevel.impl.QysSignResultListener;
import com.elnevel.impl.QysVerifyPinListener;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理uKey的连接、PIN校验、签名以及印章读取
 */
public class ElneVelManager {

    /**
     * Builder made from the key's certificate chain in initCertPkcs; non-null means the
     * certificate is already read, which lets operatorUkey skip re-reading it and lets getP7Data
     * embed the signature. The posted tasks are the only code that sets it back to null.
     */
    private QysPdfPKCS7 mPdfPkcs7;

    // 当前设备唯一标识sn
    private String mDeviceSn;

    /**
     * Zero means no application is open; operatorUkey's OpenApp step reuses any non-zero value
     * instead of reopening.
     */
    private long mCurrentAppHandle;

    /**
     * Zero means no container is open; the ReadCert shortcut in operatorUkey requires this to be
     * non-zero.
     */
    private long mCurrentContainerHandle;


    //创建一个新的线程
    static {
        // A single HandlerThread makes every posted task run serially, so two device operations
        // never overlap; the thread is started once per process and never quit.
        HandlerThread thread = new HandlerThread(ElneVelManager.class.getName());
        thread.start();
        ASYNC_THREAD_HANDLER = new Handler(thread.getLooper());
    }

    private static Context mContext;


    /**
     * Must be called before startConnect, which uses mEsDevice without a null check; the device
     * object is created only on the first call, and later calls only replace the context.
     */
    public static void init(Context context) {
        mContext = context;
        if (mEsDevice == null) {
            mEsDevice = EsGmDevice.getInstance(mContext);
        }
    }


    private ElneVelManager() {
    }

    private static ElneVelManager instance = new ElneVelManager();


    private static EsGmDevice mEsDevice;

    public static final Handler ASYNC_THREAD_HANDLER;

    public static ElneVelManager getInstance() {
        return instance;
    }

    /**
     * Base64 certificate bytes keyed by device serial; kept for the life of the process and not
     * cleared by disconnect, so reconnecting the same key skips exportCertificate.
     */
    private Map<String, String> mCacheCertMaps = new HashMap<>();


    /**
     * Whenever the device is absent or not connected, the stored serial is overwritten with "", so
     * callers get an empty string rather than a stale serial.
     */
    public String getConnectDeviceSn() {
        if (mEsDevice == null || !mEsDevice.isConnected()) {
            mDeviceSn = "";
        }
        return mDeviceSn;
    }


    /**
     * 必须先调用这个函数连接uKey
     *
     * @param bluetoothUkeySN 与app交互的蓝牙sn，跟连接有用
     * @param connectListener 连接结果回调
     */
    public void startConnect(final String bluetoothUkeySN, final QysConnectListener connectListener) {

        // Set synchronously before posting, so cache lookups in later tasks use the new key's
        // serial.
        this.mDeviceSn = bluetoothUkeySN;

        // Resetting both handles forces the next operatorUkey call to enumerate and open the
        // application and container on the new connection.
        mCurrentAppHandle = 0;

        mCurrentContainerHandle = 0;

        // 关闭设备
        mEsDevice.closeDevice();

        if (mEsDevice != null && mEsDevice.isConnected()) {
            // 先主动断开连接
            mEsDevice.disconnect();
        }
        // The connect itself runs on the async thread; both listener callbacks arrive on that
        // thread, not the caller's.
        ASYNC_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // 清除上一次的证书 (on this thread, so a signature task already running keeps it)
                mPdfPkcs7 = null;

                // A non-zero return is treated as failure; the serial is passed as bytes in the
                // platform default charset.
                int connectCode = mEsDevice.connect(2, bluetoothUkeySN.getBytes());

                if (connectCode != 0) {
                    if (connectListener != null) {
                        connectListener.onConnectFaild("蓝牙连接失败");
                    }
                } else {
                    if (connectListener != null) {
                        connectListener.onConnected();
                    }
                }

            }
        });

    }

    /**
     * 验证ukey的密码
     *
     * @param userPin  ukey密码
     * @param listener 校验密码结果的回调
     */
    public void verifyPin(final String userPin, final QysVerifyPinListener listener) {
        // With no listener the call does nothing, since results can only be reported through it.
        if (listener == null) {
            return;
        }
        ASYNC_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {

                // OpenApp reuses an existing application handle, otherwise opens the first
                // enumerated application; any non-"0" code is forwarded unchanged.
                OperatorResult result = operatorUkey(OperatorStep.OpenApp);
                if (!"0".equals(result.getErrCode())) {
                    listener.onVerifyFaild(result.getErrCode(), result.getErrMsg());
                    return;
                }

                EsType esType = new EsType<Integer>();
                // esType receives a retry count from the device, read only in the second error
                // branch below.
                int res = mEsDevice.verifyPIN(mCurrentAppHandle, 1, userPin, esType);
                if (res != 0) {
                    // Two specific device codes are mapped: the first gives "105" with retry count
                    // "0", the second gives "104" with the reported count, or "-1" when none was
                    // returned; any other non-zero code becomes "102" with no count.
                    if (res == 167772197) {
                        listener.onVerifyFaild("105", "Ukey被锁住", "0");
                    } else if (res == 167772196) {
                        Integer retryCount = (Integer) esType.getData();
                        String restryCountResult = retryCount != null ? String.valueOf(retryCount) : "-1";
                        listener.onVerifyFaild("104", "pin码校验失败", restryCountResult);
                    } else {
                        listener.onVerifyFaild("102", "Ukey初始化失败");
                    }
                } else {
                    listener.onVerifySuccess();
                }

            }
        });
    }

    /**
     * 进行签名操作，签名前会先读取uKey证书
     *
     * @param degist         认证签名的摘要
     * @param listener       签名异步结果回调,成功就是调用onSignResult函数
     */
    public void signature(final String degist, final QysSignResultListener listener) {
        if (listener == null) {
            return;
        }

        ASYNC_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {

                // ReadCert makes sure the application, container and mPdfPkcs7 are all ready, so
                // the steps below can use mPdfPkcs7 and the container handle.
                OperatorResult result = operatorUkey(OperatorStep.ReadCert);
                if (!"0".equals(result.getErrCode())) {
                    listener.onSignError(result.getErrCode(), result.getErrMsg());
                    return;
                }


                // The incoming digest is Base64-decoded, wrapped by mPdfPkcs7 into
                // authenticated-attribute bytes, and those bytes are hashed on the device; it is
                // that hash that gets signed.
                byte[] decodeDegist = Base64.decode(degist);

                byte[] authenticatedAttribute = getAuthenticatedAttributeSet(decodeDegist);

                byte[] hashData = getHashData(authenticatedAttribute);
                if (hashData == null) {
                    listener.onSignError("108", "计算摘要失败");
                    return;
                }

                // The hash gets an OID prefix for the algorithm id mapped from 4, the same id
                // getHashData uses, before the RSA sign.
                hashData = EsUtils.addHashOid(ConstantsUtil.gmHashId2EsHashId(4),
                        hashData);

                // 4096-byte output buffer; signatureType reports the real length, so for example a
                // 256-byte signature is trimmed to 256 bytes by Arrays.copyOf.
                byte[] signatureData = new byte[4096];
                EsType signatureType = new EsType<Integer>();
                int signSwitch = mEsDevice.rsaSignData(mCurrentContainerHandle, hashData, signatureData, signatureType);
                if (signSwitch != 0) {
                    listener.onSignError("108", "RSA签名失败");
                } else {
                    int signatureLength = (int) signatureType.getData();
                    byte[] signature = Arrays.copyOf(signatureData, signatureLength);
                    // The still-decoded digest is passed on, so the PKCS7 is built over the same
                    // input the attributes came from.
                    String realP7Data = getP7Data(decodeDegist, signature);
                    listener.onSignResult(realP7Data);
                }
            }
        });
    }

    // 设备是否已连接
    private boolean hasUkeyConnected() {
        return mEsDevice != null && mEsDevice.isConnected();
    }

    /**
     * Handles and serial are reset at once on the caller's thread; removeCallbacksAndMessages
     * drops queued tasks that have not started, whose listeners are then never called, but a
     * running task finishes.
     */
    public void disconnect() {
        if (hasUkeyConnected()) {
            mEsDevice.disconnect();
        }
        mDeviceSn = null;
        mCurrentAppHandle = 0;
        mCurrentContainerHandle = 0;
        ASYNC_THREAD_HANDLER.removeCallbacksAndMessages(null);
        // Clearing mPdfPkcs7 is posted, not done here, so a task already running on the async
        // thread keeps its builder until it ends.
        ASYNC_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                mPdfPkcs7 = null;
            }
        });
    }

    /**
     * 生成p7格式的数据，通过base64编码
     *
     * @param degistDecodeData 服务器传递过来的摘要数据
     * @param signature        使用ukey内部私钥进行签名的结果
     * @return 填充到8192字节后base64编码的p7数据
     */
    public String getP7Data(byte[] degistDecodeData, byte[] signature) {


        // Stores the device-made signature in the builder; mPdfPkcs7 must already be set, which
        // the ReadCert step in signature guarantees.
        mPdfPkcs7.setExternalDigest(signature);

        String tsp = "https://tsa.example/timestamp/get";
        QysTSAClient tsaClient = new QysTSAClient(tsp);

        // Encodes the PKCS7 with a time-stamp fetched through tsaClient.
        byte[] p7 = mPdfPkcs7.getEncodedPKCS7(degistDecodeData, tsaClient);

        // The result is zero-padded to a fixed 8192 bytes before encoding; a 3000-byte PKCS7, for
        // example, is followed by 5192 zero bytes.
        byte[] finalP7 = new byte[8192];

        System.arraycopy(p7, 0, finalP7, 0, p7.length);


        return Base64.encode(finalP7);
    }

    /**
     * Attribute bytes are produced by the certificate-based builder, so this needs mPdfPkcs7 set.
     */
    private byte[] getAuthenticatedAttributeSet(byte[] degist) {
        return mPdfPkcs7.getAuthenticatedAttributeBytes(degist);
    }


    /**
     * 获取摘要内容
     *
     * @param data 待计算摘要的数据
     * @return 摘要结果，失败返回null
     */
    private byte[] getHashData(byte[] data) {
        // Starts a device digest with algorithm id 4 and null extra arguments, takes the returned
        // context handle, then hashes the whole input in one call into a 512-byte buffer trimmed
        // to the reported size; either non-zero return yields null.
        EsType contextType = new EsType<Long>();
        int flag = mEsDevice.digestInit(4, null, null, contextType);
        if (flag != 0) {
            return null;
        }
        long contextHandle = (long) contextType.getData();
        byte[] buffer = new byte[512];
        EsType sizeType = new EsType<Integer>();
        flag = mEsDevice.digest(contextHandle, data, buffer, sizeType);
        if (flag != 0) {
            return null;
        }
        return Arrays.copyOf(buffer, (Integer) sizeType.getData());
    }

    // 读取印章图片
    public void readUkeySeal(final QysReadSealListener listener) {
        if (listener == null) {
            return;
        }
        ASYNC_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                UkeyModel model;
                model = QysCacheManager.loadUkeyMemoryCache(mDeviceSn);
                if (model != null && !TextUtils.isEmpty(model.getSealBase64()) && !TextUtils.isEmpty(model.getSealFileName())) {
                    listener.onReadSuccess(model.getSealBase64(), model.getSealWidth(), model.getSealHeight());
                    return;
                }

                OperatorResult result = operatorUkey(OperatorStep.OpenApp);
                if (!"0".equals(result.getErrCode())) {
                    listener.onReadFaild(result.getErrCode(), result.getErrMsg());
                    return;
                }
                List<String> appNames = new ArrayList();

                FileAttribute fileAttribute = new FileAttribute();

                if (mEsDevice.enumFiles(mCurrentAppHandle, appNames) != 0) {
                    listener.onReadFaild("106", "获取印章文件失败");
                    return;
                }
                if (appNames.size() == 0) {
                    listener.onReadFaild("106", "获取印章文件失败");
                    return;
                }


                // Only the first enumerated file is treated as the seal.
                String fileName = appNames.get(0);
                if (mEsDevice.getFileInfo(mCurrentAppHandle, fileName, fileAttribute) != 0) {
                    listener.onReadFaild("106", "获取印章文件失败");
                    return;
                }
                int fileNewLength = fileAttribute.fileSize;


                // File size is the only check on the disk cache: with a cached length of 10240 and
                // a file size of 10240 the cached seal is returned without reading; if the file is
                // 10300 bytes the cache is deleted and the file read again.
                model = QysCacheManager.loadUkeyDiskCache(mContext, mDeviceSn);
                if (model != null) {
                    int catchFileLength = model.getSealFileLen();
                    if (fileNewLength == catchFileLength) {
                        listener.onReadSuccess(model.getSealBase64(), model.getSealWidth(), model.getSealHeight());
                        return;
                    } else {
                        //如果文件大小不一致,则说不是原来的文件了,则重新读最新文件
                        QysCacheManager.deleteUkeyCache(mContext, mDeviceSn);
                    }
                }
                // Buffer sized to the reported file size, read from offset 0 and trimmed to the
                // count the device actually returned.
                byte[] readData = new byte[fileNewLength];
                EsType esType = new EsType<Integer>();
                if (mEsDevice.readFile(mCurrentAppHandle, fileName, 0, fileNewLength, readData, esType) == 0) {
                    int readSize = (Integer) esType.getData();
                    byte[] fileBytes = Arrays.copyOf(readData, readSize);
                    String sealBase64 = Base64.encode(fileBytes);
                    UkeyModel sealModel = new UkeyModel();
                    sealModel.setSealModel(sealBase64, fileName);
                    // The listener is told of success before the disk cache is written, so a
                    // caching failure cannot hold up the callback.
                    listener.onReadSuccess(sealModel.getSealBase64(), sealModel.getSealWidth(), sealModel.getSealHeight());

                    // 更新磁盘缓存
                    QysCacheManager.savaUkeyDiskCache(mContext, mDeviceSn, fileName, fileBytes);

                } else {
                    listener.onReadFaild("106", "获取印章文件失败");
                }

            }
        });

    }


    /**
     * Opens the device in stages and reports through OperatorResult, where "0" is success; OpenApp
     * stops after the application, ReadCert goes on to the container and, when needed, the
     * certificate.
     */
    private OperatorResult operatorUkey(OperatorStep step) {
        OperatorResult result = new OperatorResult();
        if (!hasUkeyConnected()) {
            return result.setResult("103", "Ukey已经断开连接");
        }

        // 如果已经打开了应用，则不用重复打开
        if ((step == OperatorStep.OpenApp && mCurrentAppHandle != 0)
                || (step == OperatorStep.ReadCert && mPdfPkcs7 != null && mCurrentAppHandle != 0 && mCurrentContainerHandle != 0)) {
            return result.setResult("0", "打开应用成功");
        }
        // For ReadCert, getting here means the shortcut failed, so the application is reopened
        // even if a handle is already held.
        List<String> appNames = new ArrayList();
        if (mEsDevice.enumApplication(appNames) != 0
                || appNames.isEmpty()) {
            return result.setResult("102", "枚举应用失败");
        }

        // Cleared first so a failed open leaves 0, making the next OpenApp call try again instead
        // of taking the shortcut.
        this.mCurrentAppHandle = 0;
        EsType appHandleType = new EsType<Long>();
        if (mEsDevice.openApplication(appNames.get(0), appHandleType) == 0) {
            this.mCurrentAppHandle = (long) appHandleType.getData();
        } else {
            return result.setResult("102", "打开应用失败");
        }

        if (step == OperatorStep.OpenApp) {
            return result.setResult("0", "打开应用成功");
        } else {
            return openContainer(result, step);
        }
    }


    /**
     * Opens the first enumerated container and stores its handle; the certificate is read only for
     * ReadCert when no builder exists yet.
     */
    private OperatorResult openContainer(OperatorResult result, OperatorStep step) {

        List<String> containerNames = new ArrayList<>();
        if (mEsDevice.enumContainer(mCurrentAppHandle, containerNames) != 0) {
            return result.setResult("102", "打开容器失败");
        }
        if (containerNames.size() == 0) {
            return result.setResult("102", "容器为空");
        }
        EsType containerHandleType = new EsType<Long>();
        if (mEsDevice.openContainer(mCurrentAppHandle, containerNames.get(0), containerHandleType) != 0) {
            return result.setResult("102", "打开容器失败");
        }
        mCurrentContainerHandle = (long) containerHandleType.getData();

        if (step == OperatorStep.ReadCert && mPdfPkcs7 == null) {
            return readCertInfo(result);
        } else {
            return result.setResult("0", "容器打开成功");
        }
    }


    private OperatorResult readCertInfo(OperatorResult result) {
        // A cache hit for this serial skips exportCertificate and parses the stored bytes.
        String userCertString = mCacheCertMaps.get(mDeviceSn);
        if (!TextUtils.isEmpty(userCertString)) {
            byte[] certData = Base64.decode(userCertString);
            return initCertPkcs(result, certData);
        }

        byte[] certBuffer = new byte[4096];
        EsType<Integer> certSize = new EsType<>();

        // Exports into a 4096-byte buffer; certSize gives the real length used to trim it.
        if (mEsDevice.exportCertificate(mCurrentContainerHandle, true, certBuffer, certSize) != 0) {
            return result.setResult("107", "读取证书错误");
        }
        int certLength = certSize.getData();
        byte[] certData = Arrays.copyOf(certBuffer, certLength);

        return initCertPkcs(result, certData);
    }

    /**
     * On success mPdfPkcs7 and the cache entry are both set; a CertificateException from parsing
     * or from construct returns "100", and a failure in parsing leaves both untouched.
     */
    private OperatorResult initCertPkcs(OperatorResult result, byte[] certData) {

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // 解析证书
            X509Certificate userCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certData));
            mPdfPkcs7 = new QysPdfPKCS7(construct(userCert));
            mCacheCertMaps.put(mDeviceSn, Base64.encode(certData));
        } catch (CertificateException e) {
            return result.setResult("100", "读取证书错误");
        }
        return result.setResult("0", "读取证书成功");
    }


    /**
     * 获取证书链
     *
     * @param pepCert 个人证书
     * @return 个人证书加上两个内置证书组成的证书链
     * @throws CertificateException 内置证书解析失败时抛出
     */
    public Certificate[] construct(Certificate pepCert) throws CertificateException {
        // The chain always has three entries: the key's certificate first, then the two embedded
        // certificates in the order they are decoded below.
        Certificate[] certificateChain = new Certificate[3];
        certificateChain[0] = pepCert;


        // Decoded and parsed on every call; a parse failure throws CertificateException, which
        // initCertPkcs turns into error "100".
        String sguardRootString = "MIIEGDCCAwCgAwIBAgIQag48Y/PJFceE2VmIFXZ9qDANBgkqhkiG9w0BAQsFADAzMQswCQYDVQQGEwJDTjERMA8GA1UECgwIVW5pVHJ1c3QxETAPBgNVBAMMCFVDQSBSb290MB4XDTE1MDMxMzAwMDAwMFoXDTI5MTIzMTAwMDAwMFowMzELMAkGA1UEBhMCQ04xETAPBgNVBAoMCFVuaVRydXN0MREwDwYDVQQDDAhTSEVDQSBHMjCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAN6IIHj7qZIYrz466zxTGCPURSI6GZqbFCTtxBrPnTE5SKtCIyqRNwj/+3A9f/cCyWYHptLeGeY80WORDGuZBBHiVTEsIHSnXZvfqCnQf9KmAisVOOTIGCPWJvCRnfMWLdAcENNaZDIxpkc31ZejALBNPHJDDhxmt6PqyvdX5/cF6gkXO2OOzCa/EF5+x9LwWUKAGR/b+x5j5vt637AQjNmt5Xym63sQdwEaAHqTuPCbcwl+Y1eKXmWuFUXcMk+JdbOhXmjqbOIhup5yrx+hyXc+dtRBJzuSEpvC7WkXLJInR2dqb+Bc2ReJd6zM1deM1MPRmqdJQKEDyT7lEXST53UCAwEAAaOCASYwggEiMEEGA1UdIAQ6MDgwNgYIKoEchu86gRUwKjAoBggrBgEFBQcCARYcaHR0cDovL3d3dy5zaGVjYS5jb20vcG9saWN5LzAOBgNVHQ8BAf8EBAMCAQYwDwYDVR0TAQH/BAUwAwEB/zBDBggrBgEFBQcBAQQ3MDUwMwYIKwYBBQUHMAKGJ2h0dHA6Ly9sZGFwMi5zaGVjYS5jb20vcm9vdC91Y2Fyb290LmRlcjAdBgNVHQ4EFgQUVoje4xhDgrdypCbrRKli0IfErCYwHwYDVR0jBBgwFoAU2x8182tM/0IxZJvNu1oeHUgQt+4wNwYDVR0fBDAwLjAsoCqgKIYmaHR0cDovL2xkYXAyLnNoZWNhLmNvbS9yb290L3VjYXN1Yi5jcmwwDQYJKoZIhvcNAQELBQADggEBAHj7LkurkcVg8NqoXTg8skl96hhVN06jx2OuiEUFda8NVOfxvaCIc7Ep009/CHZnFUaQO3DYZejpTPAMlsJa18luc12xrOhLZxP4ht2TY+UfcskrjiyrrczJ+95dXT+ChYcGtDGfYXFKDOrgsxekEahSIs+fS/H4LA3Y3z8SeK4tFRigaWZQWV2kW+YNRAtXPoNYUPbPCq3UP4dLtm35DHPvdn/h1iVo5/GU+P02F+SBd6J4AO+wcVw5izs6LRXNRnfgSERM7vP8WLt+lX14umZXJPMPh+WoAH9WU6KnXFwLxpltCayueWsLOzDsX6sUbLcp/vPPrkA20CzeMerxY9E=";
        byte[] sguardRootArr = Base64.decode(sguardRootString);
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        certificateChain[1] = cf.generateCertificate(new ByteArrayInputStream(sguardRootArr));

        String caCertString = "MIIDhDCCAmygAwIBAgIBCTANBgkqhkiG9w0BAQUFADAzMQswCQYDVQQGEwJDTjERMA8GA1UEChMIVW5pVHJ1c3QxETAPBgNVBAMTCFVDQSBSb290MB4XDTA0MDEwMTAwMDAwMFoXDTI5MTIzMTAwMDAwMFowMzELMAkGA1UEBhMCQ04xETAPBgNVBAoTCFVuaVRydXN0MREwDwYDVQQDEwhVQ0EgUm9vdDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALNdB8qGJn1r4vs4CQ7MgsJqGgCiFV/W6dQBt1YDAVmP9ThpJHbCXivF9iu/r/tB/Q9a/KvXg3BNMJjRnrJ2u5LWu+kQKGkoNkTo8SzXWHwk1n8COvCBa2FgP/Qz3m3l6ihST/ypHWN8C7rqrsRoRuTej8GnsrZYWm0dLNmMOreIy4XU9+gDXv2yTVDo1h//rgI/i0+WITyb1yXJHT/7mLFZ5PCpO6+zzYUs4mBGzG+OoOvwNMXxQhhgrhLtRnUc5dipllq+3lrWeGeWW5N3UPJuG96WUUqm1ktDdSFmjXfsAoR2XEQQth1hbOSjIH23jboPkXXHjd+8AmCoKai9PUMCAwEAAaOBojCBnzALBgNVHQ8EBAMCAQYwDAYDVR0TBAUwAwEB/zBjBgNVHSUEXDBaBggrBgEFBQcDAQYIKwYBBQUHAwIGCCsGAQUFBwMDBggrBgEFBQcDBAYIKwYBBQUHAwUGCCsGAQUFBwMGBggrBgEFBQcDBwYIKwYBBQUHAwgGCCsGAQUFBwMJMB0GA1UdDgQWBBTbHzXza0z/QjFkm827Wh4dSBC37jANBgkqhkiG9w0BAQUFAAOCAQEAOGy3iPGt+lg3dNHocN6cJ1nL5BXXoMNg14iABMUwTD3UGusGXllH5rxmy+AI/Og17GJ9ysDawXiv5UZv+4mCI4/211NmVaDeJRI7cTYWVRJ2+z34VFsxugAG+H1V5ad2g6pcSpemKijfvcZsCyOVjjN/Hl5AHxNULJzltQ7dFyiuawHTUin1Ih+QOfTcYmjwPIZH7LgFRbu3DJaUxmfLI3HQjnQi1kHrA6i26r7EARK1s11AdgYg1GS4KUYGis4fk5oQ7vuqWrTcL9Ury/bXBYSYBZELhPc9+tb5evosFeo2gkO3t7jj83EB7UNDogVFwygFBzXjAaU4HoDU18PZ3g==";
        byte[] caCertArr = Base64.decode(caCertString);
        certificateChain[2] = cf.generateCertificate(new ByteArrayInputStream(caCertArr));
        return certificateChain;
    }


}
