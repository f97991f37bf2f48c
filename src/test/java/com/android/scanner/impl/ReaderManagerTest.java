package com.android.scanner.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 7.5: a caller drives the PDA's built-in scanner through the "barcodescanner" service. */
@RunWith(RobolectricTestRunner.class)
public class ReaderManagerTest {

    /** The device's scanner service: keeps what the caller sets. */
    static class Scanner extends IScannerManager.Stub {
        boolean active;
        boolean scanning;
        String prefix = "";
        int outPutMode;
        int scanMode;
        int betweenTime;
        final List<String> enabled = new ArrayList<>(Arrays.asList("QR", "EAN13"));

        @Override public void setStatusBarExpansion(boolean v) {}
        @Override public void setOutPutMode(int v) { outPutMode = v; }
        @Override public void setEndCharMode(int v) {}
        @Override public void setPrefix(String v) { prefix = v; }
        @Override public void setPostfix(String v) {}
        @Override public void turnOnorOffSound(boolean v) {}
        @Override public void turnOnorOffVibration(boolean v) {}
        @Override public void turnOnorOffFilterSpace(boolean v) {}
        @Override public void setEnableScankey(boolean v) {}
        @Override public boolean beginScanAndDeocde() { scanning = active; return active; }
        @Override public boolean stopScanAndDecode() { scanning = false; return true; }
        @Override public boolean setCodeType(String s, int v) { return true; }
        @Override public boolean setCodeTypeByCodeNumb(int n, int v) { return true; }
        @Override public int getCodeTypeEnable(String s) { return enabled.contains(s) ? 1 : 0; }
        @Override public int getCodeTypeEnableByCodeNumb(int n) { return 0; }
        @Override public boolean SetActive(boolean v) { active = v; return true; }
        @Override public boolean GetActive() { return active; }
        @Override public int getOutPutMode() { return outPutMode; }
        @Override public int getEndCharMode() { return 0; }
        @Override public String getPrefix() { return prefix; }
        @Override public String getPostfix() { return ""; }
        @Override public boolean isSoundOn() { return true; }
        @Override public boolean isVibrationOn() { return false; }
        @Override public boolean isFilterSpaceOn() { return false; }
        @Override public boolean isEnableScankey() { return true; }
        @Override public boolean resetInitScan() { return true; }
        @Override public boolean setSaveDecodeImage(boolean v) { return true; }
        @Override public boolean isSaveDecodeImage() { return false; }
        @Override public int isenableAllCodeTypes() { return 0; }
        @Override public int isenableAll1DCodeTypes() { return 0; }
        @Override public int isenableAll2DCodeTypes() { return 0; }
        @Override public boolean setAimerIllumination(int v) { return true; }
        @Override public int getAimerIllumination() { return 0; }
        @Override public boolean setTransmitCode(int v) { return true; }
        @Override public int getTransmitCode() { return 0; }
        @Override public String getRenctDecodeType() { return "QR"; }
        @Override public boolean setDecodeTimeOut(int v) { return true; }
        @Override public int getDecodeTimeOut() { return 0; }
        @Override public List<String> getSupportCodeTypes() { return enabled; }
        @Override public List<String> getEnableCodeTypes() { return enabled; }
        @Override public boolean enableAllCodeTypes() { return true; }
        @Override public boolean disableAllCodeTypes() { enabled.clear(); return true; }
        @Override public boolean enableAll1DCodeTypes() { return true; }
        @Override public boolean disableAll1DCodeTypes() { return true; }
        @Override public boolean enableAll2DCodeTypes() { return true; }
        @Override public boolean disableAll2DCodeTypes() { return true; }
        @Override public boolean setRedundancyLevel(int v) { return true; }
        @Override public int getRedundancyLevel() { return 0; }
        @Override public int getUPCAModel() { return 0; }
        @Override public boolean setUPCAModel(int v) { return true; }
        @Override public boolean setPicklistMode(int v) { return true; }
        @Override public int getPicklistMode() { return 0; }
        @Override public boolean setScanMode(int v) { scanMode = v; return true; }
        @Override public boolean setSoftContinuesoftbetweenTime(int v) { betweenTime = v; return true; }
        @Override public int getScanMode() { return scanMode; }
        @Override public int getSoftContinuesoftbetweenTime() { return betweenTime; }
        @Override public int getLightIntensity() { return 3; }
        @Override public boolean setLightIntensity(int v) { return true; }
    }

    @After
    public void release() {
        QcmReaderManager.getInstance().Release();
    }

    @Test
    public void callerActivatesScansAndSetsOutputThroughTheService() {
        Scanner service = new Scanner();
        ShadowServiceManager.addBinderService("barcodescanner", IScannerManager.class, service);

        ReaderManager reader = QcmReaderManager.getInstance();
        assertTrue(reader.SetActive(true));
        assertTrue(reader.GetActive());
        assertTrue(reader.beginScanAndDeocde());
        assertTrue(service.scanning);
        reader.setPrefix("[");
        reader.setOutPutMode(2);
        assertEquals("[", reader.getPrefix());
        assertEquals(2, reader.getOutPutMode());
        assertTrue(reader.setContinueBetweenTime(500));
        assertEquals(500, reader.getContinueBetweenTime());
        assertEquals(Arrays.asList("QR", "EAN13"), reader.getEnableCodeTypes());
        assertTrue(reader.stopScanAndDecode());
        assertFalse(service.scanning);
    }

    @Test
    public void withoutTheServiceEveryCallAnswersItsFallback() {
        ReaderManager reader = QcmReaderManager.getInstance();
        assertFalse(reader.SetActive(true));
        assertFalse(reader.beginScanAndDeocde());
        assertEquals(-1, reader.getOutPutMode());
        assertNull(reader.getPrefix());
        assertNull(reader.getSupportCodeTypes());
        reader.setPrefix("x");
    }
}
