/*
 * Loads one numbered page file into a PageInfo inside the shared safe-loading framework.
 * loadPageData finds the file and wraps a fresh SafePageLoader in an EnoteSafeDataLoader with the
 * global password. It then calls load with a Resource and returns what obtainData gives back. The
 * framework calls onLoad, which runs loadPageInfo: page metadata and the stored analysis text come
 * through one password-protected reader, and the drawing tree is loaded separately, all into the
 * pageInfo field.
 */
package com.lornevan.enote.notepad.logic.data;

import android.content.Context;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.logic.model.PageModel;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.lornevan.enote.notepad.umeng.UmengAgent;
import com.lornevan.enote.notepad.utils.InkframeworkUtils;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.enote.shared.data_loader.AbstractDataLoader;
import com.elnovex.enote.shared.data_loader.EnoteSafeDataLoader;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;

import java.io.File;
import java.io.IOException;

public class SafePageLoader extends AbstractDataLoader<SafePageLoader.Resource, PageInfo> {

	/**
	 * Built by loadPageInfo and returned unchanged by obtainData; after a failed load it holds the
	 * partly filled info marked as not normal.
	 */
	private PageInfo pageInfo;
	
	public static class Resource { 
		
		int number;
		
		Context context;

		public Resource(Context context, int number) {
			this.number = number;
			this.context = context;
		}
	}
	
	@Override
	protected boolean onLoad(Resource data) {
		return loadPageInfo(data.context, data.number);
	}
	
	public static PageInfo loadPageData(Context context, int number) {
		File target = BookFilesManager.findFile(number);
		EnoteSafeDataLoader<Resource, PageInfo> l = new EnoteSafeDataLoader<Resource, PageInfo>(context, 
				new SafePageLoader(), target, GDef.getPassword());
		l.load(new Resource(context, number));
		return l.obtainData();
	}

	private boolean loadPageInfo(Context context, int number) {		
		File target = BookFilesManager.findFile(number);
		// With no file for this number the method returns false before any PageInfo is created.
		if (target == null) return false;
		
		EoxmlReader reader = null;
		pageInfo = new PageInfo();
		pageInfo.setPagePath(target.getPath());
		pageInfo.setPageNumber(number);
		try {
			reader = EoxmlFactory.getReader(target);
			reader.setPassword(GDef.getPassword());
			
			// The returned object replaces pageInfo, so the analysis text and root node below are
			// set on whatever retrieveFromXmlReader returns.
			pageInfo = PageModel.retrieveFromXmlReader(reader, pageInfo);
			loadAnalyisResult(reader, pageInfo);
		
			String password = GDef.getPassword();
			// The drawing tree is read from the file again by path and password, not through the
			// reader opened above.
			RootGraphicsNode rootNode = InkframeworkUtils.load(target, password, GDef.getMargins());
			pageInfo.setRootNode(rootNode);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the steps above, such as a read failure of the analysis entry,
			// marks the data abnormal, reports an analytics event and leads to the false return
			// below.
			pageInfo.setDataNormal(false);
			UmengAgent.onEvent(context, "load_data_failed", "加载页面数据失败。");
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					
				}
			}
		}
		return false;
	}

	//加载快速识别的结果
	private void loadAnalyisResult(EoxmlReader reader, PageInfo pageInfo) throws IOException {
		// A missing or empty entry leaves the analysis result unset; the bytes are decoded with
		// the platform default charset.
		byte[] buf = reader.read("enote/analysis.data");
		if (buf != null && buf.length > 0) {
			String analysisResult = new String(buf);
			pageInfo.setAnalysisResult(analysisResult);
		}
	}

	@Override
	public PageInfo obtainData() {
		return pageInfo;
	}
}
