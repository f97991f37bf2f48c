// Stand-in for the Excelsecu GM security-key SDK (com.excelsecu), which is not served and needs the
// bluetooth uKey. An out-parameter holder of the SDK's calls.
package com.excelsecu.sdk.gm;

public class EsType<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
