/*
 * Full-screen pager over a list of images passed in the launching Intent. An entry can be a
 * network URL loaded with Glide, a local file path (isBase64 mode), or, in isBase64AndUrl mode,
 * either an http URL or base64 data that is decoded to a cache file on first display. onCreate
 * reads the extras and builds the file list on a background task, whose callback picks the start
 * page and installs ImageAdapter. Each page inflates its own view, loads its image by mode, closes
 * the screen on tap, and on long press decodes a QR code in the background before offering save,
 * share and identify actions. base64Files is shared by page loading and those actions, so a
 * decoded image is reused rather than decoded again.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.photoview.OnOutsidePhotoTapListener;
import com.luck.picture.lib.photoview.OnPhotoTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.widget.IosDialog;
import com.talrilia.common.FileUtils;
import com.talrilia.common.RLog;
import com.talrilia.imageloader.core.DisplayImageOptions;
import com.talrilia.imageloader.core.imageaware.ImageAware;
import com.talrilia.imkit.activity.AlbumBitmapCacheHelper;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.HackyViewPager;
import com.talrilia.imkit.widget.PicturePopupWindow;
import com.talrilia.imkit.widget.WaterView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.scanning.QRCodeDecoder;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ShareUtils;
import weaver.fw.com.weaverlibrary.R;

public class PicPagerActivity extends com.zalmevel.platform.BaseActivity {
    private ImageAdapter mImageAdapter;
    private boolean isFirstTime = false;
    private HackyViewPager mViewPager;
    /**
     * Page to open first. It stays 0 when currenturl matches no entry.
     */
    private int mCurrentIndex = 0;
    private TextView pageNumber;
    private ImageAware mDownloadingImageAware;
    /**
     * When true, each entry of urls is read as a local file path and the start page comes from
     * currentPositonBase64 instead of a URL match.
     */
    private boolean isBase64;
    /**
     * Mixed mode: entries starting with "http" are fetched over the network and the rest are
     * decoded from base64 into files.
     */
    private boolean isBase64AndUrl;
    private String currentip;
    /**
     * Replaced in onCreate by the Intent's list, so the empty list assigned here is only used
     * before that point.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Filled only in isBase64 mode on the background task, one File per entry in urls order, so a
     * page position indexes both lists.
     */
    private List<File> imgfiles;
    private String currenturl;
    private int currentPositonBase64;
    /**
     * Maps page position to the file decoded from that page's base64 data. Entries are added from
     * the background decode task and read when a page is rebuilt and when the long-press actions
     * run.
     */
    private Map<Integer, File> base64Files = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_fr_photo);
        // Paints the status bar opaque black. Black has luminance 0, below 0.5, so the else branch
        // runs and clears the light-status-bar flag, keeping the bar icons light.
        if (canUseStatueBar()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor only takes effect with bar backgrounds drawn by the window and the
            // translucent-status flag cleared, hence these two calls first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0xff000000);
            if (ColorUtils.calculateLuminance(0xff000000) >= 0.5) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        isFirstTime = true;
        mViewPager = findViewById(R.id.viewpager);
        // mPageChangeListener is a field initializer, so it is already set here even though it is
        // declared further down.
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        pageNumber = findViewById(R.id.pageNumber);
        currentip = getIntent().getStringExtra("currentip");
        isBase64 = getIntent().getBooleanExtra("isBase64", false);
        isBase64AndUrl = getIntent().getBooleanExtra("isBase64AndUrl", false);
        urls = getIntent().getStringArrayListExtra("urls");
        currenturl = getIntent().getStringExtra("currenturl");
        // 根据position定位内容
        if (isBase64) {
            // The position is turned into text, e.g. 2 becomes "2", so that currenturl is
            // non-empty and getConversationImageUris does not skip its work. The start index
            // itself is still taken from currentPositonBase64.
            currentPositonBase64 = getIntent().getIntExtra("currentPositonBase64", 0);
            currenturl = currentPositonBase64 + "";
        }
        // The file list is built off the main thread, and only the success callback installs the
        // adapter. The adapter is therefore never created before imgfiles exists.
        EMobileTask.doAsync(this, null, "加载中..", new Callable<Map<String, String>>() {
                    @Override
                    public Map<String, String> call() {
                        if (isBase64) {
                            imgfiles = new ArrayList<>();
                            for (int i = 0; i < urls.size(); i++) {
                                imgfiles.add(new File(urls.get(i)));
                            }

                        }
                        // The map result is not used. The success callback only serves to continue
                        // once the list is ready.
                        return null;
                    }
                }, new Callback<Map<String, String>>() {
                    @Override
                    public void onCallback(Map<String, String> stringStringMap) {
                        getConversationImageUris(currenturl);
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                    }
                },
                false, true);

    }

    /**
     * Chooses the start page and installs the adapter. An empty or null currenturl leaves the
     * pager without an adapter. In URL mode the first entry equal to currenturl wins: for urls [a,
     * b, c] and currenturl b the index is 1, and the label reads "2/3".
     */
    private void getConversationImageUris(String currenturl) {
        if (!TextUtils.isEmpty(currenturl)) {
            if (!isBase64) {
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    if (url.equals(currenturl)) {
                        mCurrentIndex = i;
                        break;
                    }
                }
            } else {
                mCurrentIndex = currentPositonBase64;
            }
            // The adapter holds the same list object as urls rather than a copy.
            mImageAdapter = new ImageAdapter(urls);
            mViewPager.setAdapter(mImageAdapter);
            mImageAdapter.notifyDataSetChanged();
            isFirstTime = false;
            // Called after setAdapter, because the pager can only move to a page once it knows the
            // page count.
            mViewPager.setCurrentItem(mCurrentIndex);
            if (pageNumber != null) {
                // The label is written here as well as in onPageSelected. Evaluation runs left to
                // right: index 1 gives 1 + 1 = 2 before "/" turns the expression into text, so
                // "2/3" appears and not "11/3".
                pageNumber.setText(mCurrentIndex + 1 + "/" + mViewPager.getAdapter().getCount());
            }
        }
    }

    /**
     * Keeps the page label in step with swipes, converting the zero-based page to a one-based
     * number out of the adapter's count.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            if (pageNumber != null) {
                pageNumber.setText(i + 1 + "/" + mViewPager.getAdapter().getCount());
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Releases the AlbumBitmapCacheHelper singleton that the page loaders register file paths
     * with. Any exception is printed so teardown still finishes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            AlbumBitmapCacheHelper.getInstance().uninit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One page per list entry. Each page view is built fresh in instantiateItem, carries its
     * ViewHolder as tag, and has its position as its view id so destroyItem can find it again.
     */
    class ImageAdapter extends PagerAdapter {
        private PicturePopupWindow menuWindow;
        private List<String> mImageList;
        private View.OnClickListener onMenuWindowClick;

        private ImageAdapter(List<String> mImageList) {
            this.mImageList = mImageList;
            onMenuWindowClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    int i1 = R.id.rc_content;
                    menuWindow.dismiss();
                }
            };
        }

        /**
         * Inflates one page and fills a ViewHolder from it. It then applies the watermark when
         * configured and wires the gestures: the zhuan view rotates the photo, a long press opens
         * the action sheet, and a tap on or outside the photo closes the screen.
         */
        private View newView(Context context, String uri, boolean isBase64, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.rc_fr_image, null);
            final ViewHolder holder = new ViewHolder();
            holder.progressBar = view.findViewById(R.id.rc_progress);
            holder.progressText = view.findViewById(R.id.rc_txt);
            holder.photoView = view.findViewById(R.id.rc_photoView);
            holder.photoView.setVisibility(View.VISIBLE);
            // the page's load tip holds no thumbnail here (the progress bar shows the loading): not over the picture
            view.findViewById(R.id.iv_loadTip).setVisibility(View.GONE);
            holder.water_layout = view.findViewById(R.id.water_layout);
            holder.water_layout.setVisibility(View.VISIBLE);
            // The watermark is drawn only when the app config, its watermark data and
            // enable_image_preview are all present and true. Otherwise the layout is visible but
            // nothing is set on it.
            if ((WeaverApplication.config != null) && (WeaverApplication.config.watermarkData != null)) {
                if (WeaverApplication.config.watermarkData.enable_image_preview) {
                    holder.water_layout.setWarterMart(WeaverApplication.config.watermarkData, true);
                }
            }
            holder.zhuan = view.findViewById(R.id.zhuan);
            holder.zhuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rotation is relative, so each tap adds another 90 degrees to the current
                    // angle.
                    holder.photoView.setRotationBy(90);
                }
            });
            holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // Receives this page's own entry and position, so the sheet acts on the
                        // image under the finger. Any exception is printed rather than allowed to
                        // propagate out of the listener.
                        showLongDialog(context, uri, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            holder.photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    finish();
                }
            });
            holder.photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
                @Override
                public void onOutsidePhotoTap(ImageView imageView) {
                    finish();
                }
            });
            // updatePhotoView and destroyItem recover the widgets from this tag.
            view.setTag(holder);
            return view;
        }

        /**
         * Builds the long-press sheet. Save (id 1) is offered unless the config is missing or
         * shieldSavePic is set, and share (id 4) additionally needs android_hide_external_open to
         * be false. A background task then gets the image file, decodes any QR code and adds
         * identify (id 2). The ids here must match the switch cases below.
         */
        private void showLongDialog(Context context, String imageurl, int position) {
            final IosDialog dialog = new IosDialog(PicPagerActivity.this);
            final List<SheetItem> datas = new ArrayList<>();
            if ((WeaverApplication.config != null) && !WeaverApplication.config.shieldSavePic) {
                datas.add(new SheetItem(LanguageUtil.getText(PicPagerActivity.this, "rc_save_picture"), null
                        , 1));//保存图片
                if (!WeaverApplication.config.android_hide_external_open) {
                    datas.add(new SheetItem(LanguageUtil.getText(PicPagerActivity.this, "rc_share_picture"), null
                            , 4));//转发
                }

            }
            // A one-element array lets the anonymous Callable store the decoded text, which the
            // later callbacks then read. A plain local would have to be effectively final.
            final String[] result = new String[1];
            EMobileTask.doAsync(context,
                    null, LanguageUtil.getText(context, "processing"),
                    new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            File file = null;
                            // The source file is chosen by mode. Mixed mode reuses this position's
                            // decoded file, or downloads the entry with Glide when there is none.
                            // isBase64 mode takes the prepared local file. Other modes download
                            // the original-size image, and get() blocks this background thread
                            // until it arrives.
                            if (isBase64AndUrl) {
                                file = base64Files.get(position);
                                if (file == null) {
                                    file = Glide.with(context)
                                            .load(imageurl)
                                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                            .get();
                                }
                            } else if (isBase64) {
                                file = imgfiles.get(position);
                            } else {
                                file = Glide.with(context)
                                        .load(imageurl)
                                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                        .get();
                            }
                            // Decodes a QR code from the file. The text is kept for case 2, and an
                            // empty result keeps the identify item out of the sheet.
                            result[0] = QRCodeDecoder.syncDecodeQRCode(file.getAbsolutePath());
                            return result[0];
                        }
                    },
                    new Callback<String>() {
                        @Override
                        public void onCallback(String cuisine) {
                            if (!TextUtils.isEmpty(result[0])) {
                                // Appended after save and share, so identify is always the last
                                // item.
                                datas.add(new SheetItem(LanguageUtil.getText(context, "identifyQR"), null
                                        , 2));//识别
                            }
                            // When nothing was added, e.g. saving is shielded and no QR code was
                            // found, no dialog is shown at all.
                            if ((datas == null) || (datas.size() == 0))
                                return;
                            dialog.setSheetItems(datas, new OnSheetMyItemClickListner() {
                                @Override
                                public void onClickItem(final int which) {
                                    try {
                                        switch (which) {
                                            case 1: // 保存图片
                                            case 4:
                                                // Save and share run one background task and only
                                                // part ways after the file is found. Share returns
                                                // the file as is, while save copies it into the
                                                // gallery folder.
                                                EMobileTask.doAsync(PicPagerActivity.this,
                                                        null, LanguageUtil.getText(PicPagerActivity.this, "saving"),
                                                        new Callable<File>() {
                                                            @Override
                                                            public File call() throws Exception {
                                                                File file = null;
                                                                if (isBase64AndUrl) {
                                                                    file = base64Files.get(position);
                                                                    if (file == null) {
                                                                        file = Glide.with(context)
                                                                                .load(imageurl)
                                                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                                                                .get();
                                                                    }

                                                                } else if (isBase64) {
                                                                    file = imgfiles.get(position);
                                                                } else {
                                                                    file = Glide.with(context)
                                                                            .load(imageurl)
                                                                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                                                            .get();
                                                                }
                                                                if (which == 4) { // 转发其他源头文件不需要复制
                                                                    return file;
                                                                }
                                                                // Copies go to DCIM/Camera on external storage.
                                                                // mkdir creates only this last directory, so the
                                                                // DCIM parent must already exist.
                                                                String newPath = Environment.getExternalStorageDirectory()
                                                                        .getAbsolutePath()
                                                                        + File.separator
                                                                        + "DCIM"
                                                                        + File.separator + "Camera";
                                                                File targetFile = new File(newPath);
                                                                if (!targetFile.exists()) {//目标路径不存在时，新建目标目录
                                                                    targetFile.mkdir();
                                                                }
                                                                // The copy keeps a .gif extension when
                                                                // ActivityUtil.isGif says the file is a GIF, and
                                                                // takes .jpg otherwise. The name is the current time
                                                                // in milliseconds.
                                                                boolean isgif = ActivityUtil.isGif(file);
                                                                if (file != null && file.exists()) {
                                                                    String targetName = System.currentTimeMillis()
                                                                            + (isgif ? ".gif" : ".jpg");
                                                                    return FileUtils.copyFile(file, targetFile.getPath() + File.separator, targetName);
                                                                }
                                                                return null;
                                                            }
                                                        },
                                                        new Callback<File>() {
                                                            @Override
                                                            public void onCallback(File files) {
                                                                // A null result covers both a missing source file
                                                                // and a failed copy, and either way gives the
                                                                // save_failure toast.
                                                                if (files == null) {
                                                                    ActivityUtil.DisplayToast(PicPagerActivity.this, LanguageUtil.getText(PicPagerActivity.this, "save_failure"));
                                                                    return;
                                                                }
                                                                if (which == 1) {
                                                                    // The media-scanner broadcast makes the new copy
                                                                    // appear in gallery apps. The toast shows the
                                                                    // default saved-path string resource, not the exact
                                                                    // file path.
                                                                    Uri uri = Uri.fromFile(files);
                                                                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                                                    Toast toast = Toast.makeText(PicPagerActivity.this, String.format(LanguageUtil.getText(PicPagerActivity.this, "rc_save_picture_at"), PicPagerActivity.this.getString(R.string.rc_image_default_saved_path)), Toast.LENGTH_LONG);
                                                                    toast.show();
                                                                } else {
                                                                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ShareUtils.getFileUri(PicPagerActivity.this, files) : Uri.fromFile(files);

                                                                    ShareUtils.sharePicture(PicPagerActivity.this, uri);
                                                                }
                                                            }
                                                        },
                                                        new Callback<Exception>() {
                                                            @Override
                                                            public void onCallback(Exception e) {
                                                                // Any exception during download, copy or share ends
                                                                // here with the same save_failure toast.
                                                                ActivityUtil.DisplayToast(PicPagerActivity.this, LanguageUtil.getText(PicPagerActivity.this, "save_failure"));
                                                            }
                                                        },
                                                        false, true);
                                                break;
                                            case 2: // 二维码识别
                                                // Passes the decoded QR text that the first
                                                // background task stored in result.
                                                CommonRequest.ScanningRequest(PicPagerActivity.this, result[0]);
                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // The sheet appears only after the async decode, by which time the
                            // screen may have closed. Showing a dialog on a destroyed activity is
                            // avoided by this check.
                            if (!ActivityUtil.isActivityDestory(PicPagerActivity.this)) {
                                dialog.show();
                            }
                        }
                    },
                    new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception e) {
                            // If download or decoding throws, the error is only printed and no
                            // sheet appears, even when save or share would have been offered.
                            e.printStackTrace();
                        }
                    },
                    false, true);

        }

        public String getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            RLog.i("PicPagerActivity", "instantiateItem.position:" + position);
            // Every call builds a new view. The page is not recycled, so its image is loaded again
            // each time the pager recreates it.
            View view = newView(container.getContext(), mImageList.get(position), isBase64, position);
            updatePhotoView(position, view);
            // The id equals the position so that destroyItem can look the page up by it.
            view.setId(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            RLog.i("PicPagerActivity", "destroyItem.position:" + position);
            // The page is found by its id rather than the passed object. Its image is cleared
            // before removal so the destroyed page stops holding its drawable.
            ViewHolder holder = (ViewHolder) container.findViewById(position).getTag();

            holder.photoView.setImageURI(null);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the right match.
            return view == object;
        }

        /**
         * Options for the other image loader: no memory cache, disk cache on, and RGB_565, which
         * stores 2 bytes per pixel instead of ARGB_8888's 4. The Handler binds to the looper of
         * the thread that builds the options.
         */
        private DisplayImageOptions createDisplayImageOptions() {
            return new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                    .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .handler(new Handler()).build();
        }

        /**
         * Loads one page's image by mode. Mixed mode fetches http entries with Glide and decodes
         * the rest from base64. URL mode fetches over the network. isBase64 mode loads the
         * prepared local file. The progress bar is shown only for network loads and hidden by the
         * Glide listener.
         */
        private void updatePhotoView(final int position, View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            String imageurl = mImageList.get(position);
            if (isBase64AndUrl) {
                // "http" also matches "https", so both schemes take the network path and every
                // other entry counts as base64 data.
                if (imageurl.startsWith("http")) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // DiskCacheStrategy.NONE keeps the image out of Glide's disk cache, so a
                    // long-press save or share downloads it again.
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
                    String finalImageurl = imageurl;
                    Glide.with(PicPagerActivity.this)
                            .load(imageurl)
                            .apply(options)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                    // Failures are logged to a file with the URL and cause, the
                                    // bar is hidden and a toast is shown. Returning false lets
                                    // Glide still apply its own failure handling to the target.
                                    LogUtils.writeLog2File("picture_view", "requst url: " + finalImageurl + "\n" + e.getMessage());
                                    holder.progressBar.setVisibility(View.GONE);
                                    ToastUtils.showToast(PicPagerActivity.this, LanguageUtil.getText(PicPagerActivity.this, "message_viewpager_error_tip"));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                    holder.progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(holder.photoView);
                } else {
                    // A page whose base64 data was decoded before (e.g. swiped away and back)
                    // reuses that file instead of decoding again.
                    File imgfile = base64Files.get(position);
                    if (imgfile != null) {
                        AlbumBitmapCacheHelper.getInstance().addPathToShowlist(imgfile.getAbsolutePath());
                        Glide.with(PicPagerActivity.this).load(imgfile).into(holder.photoView);
                    } else {
                        String base64data = imageurl;
                        // Decoding writes into the app's external data folder under a name made of
                        // the current time in milliseconds. On success the file is recorded in
                        // base64Files before the callback shows it. A failed decode returns null,
                        // and the page is left without an image.
                        EMobileTask.doAsync(PicPagerActivity.this, null, "加载中..", new Callable<File>() {
                                    @Override
                                    public File call() {
                                        String sdcardCacheDir = Environment.getExternalStorageDirectory() + "/Android/data/" + PicPagerActivity.this.getPackageName() + "/weaver/imageFileFromWeb/";
                                        File cacheDir = new File(sdcardCacheDir);
                                        if (!cacheDir.exists()) {
                                            cacheDir.mkdirs();
                                        }
                                        File file = new File(sdcardCacheDir, System.currentTimeMillis() + ".jpg");
                                        boolean boo = MessageUtils.base64ToFile(base64data, file.getAbsolutePath());
                                        if (boo) {
                                            base64Files.put(position, file);
                                            return file;
                                        }
                                        return null;
                                    }
                                }, new Callback<File>() {
                                    @Override
                                    public void onCallback(File file) {
                                        if (file != null) {
                                            AlbumBitmapCacheHelper.getInstance().addPathToShowlist(file.getAbsolutePath());
                                            Glide.with(PicPagerActivity.this).load(file).into(holder.photoView);
                                        }
                                    }
                                },
                                new Callback<Exception>() {
                                    @Override
                                    public void onCallback(Exception e) {

                                    }
                                },
                                true, true);


                    }
                }
            } else if (!isBase64) {
                if (imageurl.startsWith("http:") && !imageurl.startsWith("http://")) {
                    imageurl = imageurl.replaceFirst("http:", "http://");
                }
                if (imageurl.startsWith("https:") && !imageurl.startsWith("https://")) {
                    imageurl = imageurl.replaceFirst("https:", "https://");
                }
                holder.progressBar.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
                String finalImageurl1 = imageurl;
                Glide.with(PicPagerActivity.this)
                        .load(imageurl)
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                LogUtils.writeLog2File("picture_view", "requst url: " + finalImageurl1 + "\n" + e.getMessage());
                                holder.progressBar.setVisibility(View.GONE);
                                ToastUtils.showToast(PicPagerActivity.this, LanguageUtil.getText(PicPagerActivity.this, "message_viewpager_error_tip"));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.photoView);
            } else {
                // imgfiles was filled in urls order before the adapter existed, so the position
                // indexes it directly.
                File file = imgfiles.get(position);
                AlbumBitmapCacheHelper.getInstance().addPathToShowlist(file.getAbsolutePath());
                Glide.with(PicPagerActivity.this).load(file).into(holder.photoView);
            }
        }

        /**
         * One per page, stored as the page view's tag. photoView and progressBar are read by
         * updatePhotoView's loaders, and the three listener classes beside this activity work on
         * the same fields.
         */
        public class ViewHolder {
            PhotoView photoView; // 图片
            ProgressBar progressBar; // 进度条
            TextView progressText; //进度文字
            WaterView water_layout;
            ImageView zhuan;
        }
    }
}
