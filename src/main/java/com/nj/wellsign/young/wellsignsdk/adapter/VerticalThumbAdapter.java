package com.nj.wellsign.young.wellsignsdk.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.bean.VerticalThumbnailInfo;

import java.util.List;

/**
 * The page thumbnails of the vertical signing screen: each row shows the page's picture and its
 * number; the page in sight is framed, and a mark tells that the page carries saved or unsaved
 * handwriting.
 */
public class VerticalThumbAdapter extends BaseQuickAdapter<VerticalThumbnailInfo, BaseViewHolder> {

    public VerticalThumbAdapter(int layoutResId, List<VerticalThumbnailInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VerticalThumbnailInfo item) {
        helper.setImageBitmap(R.id.iv_pdf_thumb, item.showBitmap);
        helper.setText(R.id.tv_pdf_thumb_page, String.valueOf(item.pageNum));
        helper.setBackgroundColor(R.id.rl_pdf_thumb, item.isSelected ? Color.parseColor("#FF2600") : Color.TRANSPARENT);
        helper.setVisible(R.id.iv_pdf_thumb_mark, item.haveSavedData || item.haveUnsavedData);
    }
}
