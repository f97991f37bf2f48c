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

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A caller drives the PDA's built-in scanner through the "barcodescanner" service. */
@RunWith(RobolectricTestRunner.class)
public class ReaderManagerTest {

    /** The device's scanner service: keeps what the caller sets; what it has no method for answers false, 0 or null. */
    public static class Scanner implements InvocationHandler {
        boolean active;
        boolean scanning;
        String prefix = "";
        int outPutMode;
        int betweenTime;
        public boolean SetActive(boolean v) { active = v; return true; }
        public boolean GetActive() { return active; }
        public boolean beginScanAndDeocde() { scanning = active; return active; }
        public boolean stopScanAndDecode() { scanning = false; return true; }
        public void setPrefix(String v) { prefix = v; }
        public String getPrefix() { return prefix; }
        public void setOutPutMode(int v) { outPutMode = v; }
        public int getOutPutMode() { return outPutMode; }
        public boolean setSoftContinuesoftbetweenTime(int v) { betweenTime = v; return true; }
        public int getSoftContinuesoftbetweenTime() { return betweenTime; }
        public List<String> getEnableCodeTypes() { return new ArrayList<>(Arrays.asList("QR", "EAN13")); }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
            try {
                return getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(this, args);
            } catch (NoSuchMethodException e) {
                return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? (Object) 0 : null;
            }
        }
    }

    @After
    public void release() {
        QcmReaderManager.getInstance().Release();
    }

    @Test
    public void callerActivatesScansAndSetsOutputThroughTheService() {
        Scanner service = new Scanner();
        ShadowServiceManager.addBinderService("barcodescanner", IScannerManager.class, (IScannerManager) Proxy.newProxyInstance(
                IScannerManager.class.getClassLoader(), new Class<?>[]{IScannerManager.class}, service));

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
