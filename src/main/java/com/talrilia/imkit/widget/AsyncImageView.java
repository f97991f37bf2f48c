package com.talrilia.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;

/**
 * 异步加载图片的 ImageView：头像（setAvatar）与图片消息的缩略图（setResource）。
 */
public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the picture at the url, with the default drawable while it loads and when it fails; an
     * empty url shows the default only (0: nothing).
     */
    public void setAvatar(String url, int defaultResId) {
        if (TextUtils.isEmpty(url)) {
            // A pending load is cancelled so that it cannot replace the default later. A tag that
            // the caller set (setTag) has replaced Glide's request, and Glide throws on it.
            if (getTag() instanceof Request) {
                Glide.with(getContext()).clear(this);
            }
            if (defaultResId != 0) {
                setImageResource(defaultResId);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        RequestOptions options = new RequestOptions();
        if (defaultResId != 0) {
            options = options.placeholder(defaultResId).error(defaultResId);
        }
        Glide.with(getContext()).load(url).apply(options).into(this);
    }

    /** Shows the picture at the uri (a local file or a remote address). */
    public void setResource(Uri uri) {
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        Glide.with(getContext()).load(uri).into(this);
    }
}
