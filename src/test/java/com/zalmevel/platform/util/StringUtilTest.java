package com.zalmevel.platform.util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The string rules that downloads (file names) and countersigning (wrapped JSON) rest on. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void fileNameFromContentDisposition() {
        assertEquals("report.pdf", StringUtil.gerFileNameFromContentDisposition("attachment; filename=\"report.pdf\""));
        // the RFC 5987 form wins and is decoded
        assertEquals("报告.docx", StringUtil.gerFileNameFromContentDisposition(
                "attachment; filename=\"x.docx\"; filename*=UTF-8''%E6%8A%A5%E5%91%8A.docx"));
        assertEquals("", StringUtil.gerFileNameFromContentDisposition("inline"));
        assertEquals("", StringUtil.gerFileNameFromContentDisposition(null));
    }

    @Test
    public void jsonFromAWrappedOrBrokenString() throws Exception {
        JSONObject wrapped = StringUtil.String2Json("\"{\\\"wellSign\\\":{\\\"items\\\":[]}}\"");
        assertTrue(wrapped.has("wellSign"));
        // callers read keys straight away, so bad input gives an empty object, never null
        assertEquals(0, StringUtil.String2Json("not json").length());
        assertEquals(0, StringUtil.String2Json("").length());
    }
}
