package weaver.fw.com.scanning;

import android.support.v4.app.Fragment;

import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 扫码页面的基类：识别结果交给 analyzeCallback
 */
public class BaseScanFragment extends Fragment {
	protected CodeUtils.AnalyzeCallback analyzeCallback;

	public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
		this.analyzeCallback = analyzeCallback;
	}
}
