package com.talrilia.imkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrilia.message.GifEmojiMessage;

/**
 * 放大显示收藏的动态表情（extra "message" 为 GifEmojiMessage，其 content 为图片地址）。点击关闭。
 */
public class EmojiImageShowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        GifEmojiMessage message = getIntent().getParcelableExtra("message");
        if (message != null && message.getContent() != null) {
            Glide.with(this).load(message.getContent()).into(image);
        }
    }
}
