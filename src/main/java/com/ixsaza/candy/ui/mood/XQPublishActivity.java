/*
 * Runs the screen where a user writes a mood, picks a background and publishes both. The
 * background comes either from a random setting supplied by XQService.observeSettings and stored
 * as backgroundPath, or from a gallery image that is picked and then cropped into tempUploadFile
 * across two activity results. On publish, the cropped file is uploaded through ImageUploadApi
 * when it exists, otherwise backgroundPath is, and the returned remote path goes with the text and
 * its style to XQService.publishXq. isDarkText is shared by the style toggle, the editor's text
 * color and the style sent on publish; on success the screen opens the new entry's detail and
 * closes.
 */
package com.ixsaza.candy.ui.mood;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.callback.ResultCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.xinqing.XQService;
import com.ixsaza.candy.model.xinqing.XQEntry;
import com.ixsaza.candy.model.xq.xqrichtext.RTStyle;
import com.ixsaza.candy.model.xq.xqrichtext.XQRichText;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.framework.utils.CloseUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.TimeUtils;

import app.di.CoreManager;
import app.image.ImageUtils;
import log.Logger;
import app.navigation.Navigator;
import scheduler.MainThreadScheduler;
import app.theme.ThemeManager;
import tuple.Tuples;
import app.upload.ImageUploadApi;

import java.io.File;

import rx.Observer;

public class XQPublishActivity extends BaseActivity {

    private static final String TAG = XQPublishActivity.class.getSimpleName();
    @BindView(R.id.topbar)
    DefaultTopbar mTopbar;
    @BindView(R.id.mood_background)
    ImageView mMoodBackgroundIMG;
    @BindView(R.id.mood_detail)
    EditText mMoodDetailTV;
    @BindView(R.id.publish)
    Button mPublishBtn;
    @BindView(R.id.change_background)
    TextView mChangeBackgroundTV;
    @BindView(R.id.upload_background)
    TextView mUploadBackgroundTV;
    @BindView(R.id.change_style)
    TextView mChangeStypleTV;

    /**
     * False selects the mood_style_white color and style category 2, true selects mood_style_black
     * and category 1.
     */
    private boolean isDarkText = false;
    /**
     * Cropped gallery image; when set and present on disk it takes precedence over backgroundPath
     * at publish time. It is deleted when a new pick replaces it or on destroy, and set to null
     * without deletion when a random background is loaded.
     */
    private File tempUploadFile;
    /**
     * Local path of the random background last loaded; ImageLoader displays it through the file
     * scheme, and publish uploads it when no cropped file exists.
     */
    private String backgroundPath;
    /**
     * Built in publishMood and kept as a field so the publish callback can set the id returned by
     * the server and open the entry's detail.
     */
    private XQEntry xqEntry;


    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The bound fields are used right below by initTopbar and the button styling, so binding
        // has to come first.
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        initTopbar();
        initViews();
        if (ThemeManager.getInstance().isGirlTheme()) {
            mPublishBtn.setBackgroundResource(R.drawable.btn_bg_g_blue);
        } else {
            mPublishBtn.setBackgroundResource(R.drawable.btn_bg_b_blue);
        }
        // Without a valid account no random background is fetched, so backgroundPath stays null
        // and publishing prompts for a background.
        if (isAccountValid()) {
            loadRandomBackground();
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_publish_feed_main;
    }

    private void initTopbar() {
        // The back icon closes the screen without publishing.
        mTopbar.initLeftImage().setLeftIconWithListener(R.drawable.icon_back_selector, new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        mTopbar.setCenterText("发布心情");
    }

    private void initViews() {
    }

    /**
     * The cropped temp file is deleted from disk when the screen is destroyed.
     */
    @Override protected void onDestroy() {
        if (tempUploadFile != null) {
            tempUploadFile.delete();
            tempUploadFile = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.publish) void onPublishClick() {
        // Chooses the upload source. With no cropped file on disk the random background path is
        // uploaded, and if that is empty too the user is told to pick a background. Both branches
        // expect the upload to emit a pair of a success flag and the remote path.
        if (CollectionUtils.isEmpty(tempUploadFile) || !tempUploadFile.exists()) {
            if (CollectionUtils.isEmpty(backgroundPath)) {
                showToast("请选择随机背景");
                return;
            }
            // The upload is added to subscriptions, and its results are observed on
            // MainThreadScheduler before any view is touched.
            subscriptions.add(CoreManager.get(ImageUploadApi.class).uploadImage(backgroundPath)
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(new Observer<Tuples.Pair<Boolean, String>>() {
                        @Override public void onCompleted() {
                        }

                        @Override public void onError(Throwable e) {
                            // isActivityAlive guards each UI call because the upload can finish
                            // after the screen has gone.
                            if (isActivityAlive()) {
                                showToast("发布失败!");
                            }
                        }

                        @Override public void onNext(Tuples.Pair<Boolean, String> result) {
                            handleResult(result);
                        }

                        public void handleResult(Tuples.Pair<Boolean, String> result) {
                            if (isActivityAlive()) {
                                // A false flag or an empty path both count as a failed publish;
                                // only a non-empty remote path goes on to publishMood.
                                if (!result.first || CollectionUtils.isEmpty(result.second)) {
                                    showToast("发布失败!");
                                } else {
                                    publishMood(result.second);
                                }
                            }
                        }
                    }));

        } else {
            // The dialog shown here is dismissed by whichever callback, error or result, finds the
            // screen still alive.
            getDialog().showProgress(this, "上传图片中...");
            subscriptions.add(CoreManager.get(ImageUploadApi.class).uploadImage(tempUploadFile.getPath())
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(new Observer<Tuples.Pair<Boolean, String>>() {
                        @Override public void onCompleted() {
                        }

                        @Override public void onError(Throwable e) {
                            Logger.error(TAG, "onPublishClick#error:" + e.getMessage());
                            if (isActivityAlive()) {
                                getDialog().dismiss();
                                showToast("发布失败");
                            }
                        }

                        @Override public void onNext(Tuples.Pair<Boolean, String> result) {
                            handleResult(result);
                        }

                        public void handleResult(Tuples.Pair<Boolean, String> result) {
                            if (isActivityAlive()) {
                                getDialog().dismiss();
                                if (!result.first || CollectionUtils.isEmpty(result.second)) {
                                    showToast("发布失败");
                                } else {
                                    String path = result.second;
                                    publishMood(path);
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * Returns silently on an empty path. An empty mood text stops with a prompt, which happens
     * after the image upload has already finished.
     */
    private void publishMood(String path) {
        if (CollectionUtils.isEmpty(path)) {
            return;
        }

        String content = mMoodDetailTV.getText().toString();
        if (CollectionUtils.isEmpty(content)) {
            showToast("请输入心情");
            return;
        }
        XQRichText richText = new XQRichText();
        richText.setContent(content);

        RTStyle richStyle = new RTStyle();
        // Style category and color both follow isDarkText: dark gives category 1 and
        // mood_style_black, light gives category 2 and mood_style_white.
        richStyle.setCategory(isDarkText ? 1 : 2);
        // Integer.toHexString writes the full ARGB int, so an opaque black 0xFF000000 becomes
        // "#ff000000", with alpha first.
        richStyle.setColor("#" + Integer.toHexString(isDarkText ? getResources().getColor(R.color.mood_style_black) : getResources().getColor(R.color.mood_style_white)));
        richText.setStyle(richStyle);

        // The JSON form is what goes to the server; the XQRichText object itself is kept on the
        // local entry for the detail screen.
        String jsonContent = richText.toJsonContent();
        AccountService accountService = CoreManager.get(AccountService.class);
        // The local entry mirrors what was sent: the current user, the current Unix seconds, zero
        // likes and comments, and the uploaded image path. Its id is only known after publishXq
        // succeeds.
        xqEntry = new XQEntry();
        xqEntry.setUserId(accountService.getUserId());
        xqEntry.setStamp(TimeUtils.getCurrentUnixSeconds());
        xqEntry.setZanCount(0);
        xqEntry.setSex(accountService.getCachedAccountInfo().getUserInfo().getSex());
        xqEntry.setCommentCount(0);
        xqEntry.setSex(accountService.getCachedAccountInfo().getUserInfo().getSex());
        xqEntry.setRichDesp(richText);
        xqEntry.setImage(path);
        CoreManager.get(XQService.class).publishXq(path, jsonContent, new ResultCallback<Long>() {
            @Override public void onSuccess(Long xQId) {
                // An id that CollectionUtils.isEmpty reports as empty counts as a failed publish;
                // otherwise the entry gets the id, its detail opens and this screen finishes.
                if (CollectionUtils.isEmpty(xQId)) {
                    showToast("发布失败");
                } else {
                    xqEntry.setXqId(xQId);
                    Navigator.openXQDetail(getContext(), xqEntry);
                    finish();
                }
            }

            @Override public void onFailure(int errCode, String msg) {
                showToast("发布失败");
            }
        });

    }


    @OnClick(R.id.change_background) void onChangeBackgroundClick() {
        loadRandomBackground();
    }

    /**
     * Each call shows a progress dialog and subscribes to observeSettings. Every emission is taken
     * as a new background, with the second element of the pair used as a local file path.
     */
    private void loadRandomBackground() {
        getDialog().showProgress(getContext(), "请稍后...");
        subscriptions.add(CoreManager.get(XQService.class).observeSettings()
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Observer<Tuples.Pair<String, String>>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {
                        if (isActivityAlive()) {
                            getDialog().dismiss();
                            showToast("更换背景失败");
                        }
                    }

                    @Override public void onNext(Tuples.Pair<String, String> result) {
                        handleResult(result);
                    }

                    public void handleResult(Tuples.Pair<String, String> result) {
                        if (isActivityAlive()) {
                            getDialog().dismiss();
                            // Setting tempUploadFile to null makes publish fall back to this
                            // random background.
                            tempUploadFile = null;
                            backgroundPath = result.second;
                            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(backgroundPath), mMoodBackgroundIMG);

                        }
                    }
                }));
    }

    @OnClick(R.id.upload_background) void onUploadBackgroundClick() {
        Logger.info("onUploadBackgroundClick");
        // 32769: pick an image from the gallery
        ImageUtils.pickImage(this, 32769);
    }

    @OnClick(R.id.change_style) void onChangeTextStyleClick() {
        // Each tap flips between dark and light text and recolors the editor at once, so it
        // matches the style that will be published.
        isDarkText = !isDarkText;
        updateTextColor();
    }

    private void updateTextColor() {
        if (isDarkText) {
            mMoodDetailTV.setTextColor(getResources().getColor(R.color.mood_style_black));
        } else {
            mMoodDetailTV.setTextColor(getResources().getColor(R.color.mood_style_white));
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("onActivityResult#requestCode:" + requestCode + ", resultCode:" + resultCode);
        // After a successful pick, any earlier temp file is deleted and a new one is named, and
        // the crop is asked to write into it. When no file can be named, the crop is skipped.
        if (requestCode == 32769) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri imageUri = data.getData();
                Logger.info("onActivityResult#uri:" + imageUri);
                if (imageUri != null) {
                    if (tempUploadFile != null) {
                        tempUploadFile.delete();
                    }
                    tempUploadFile = createUploadFile(imageUri);
                    if (tempUploadFile != null) {
                        Logger.info("tempUploadFile.path:" + tempUploadFile.getAbsolutePath());
                        // 32770: crop the picked image into the temp file
                        ImageUtils.cropImage(this, imageUri, Uri.fromFile(tempUploadFile), 32770);
                    }

                }
            }
        } else if (requestCode == 32770) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Logger.debug("XQPublishActivity", "onActivityResult");
                // The crop wrote into tempUploadFile, so the background is loaded from that file,
                // which now wins over backgroundPath at publish time.
                ImageLoader.getInstance().displayImage(Uri.fromFile(tempUploadFile).toString(), mMoodBackgroundIMG);

            }
        }else if (requestCode == 32771) {
            // For request 32771, any result other than RESULT_OK closes the screen.
            if (resultCode != Activity.RESULT_OK) {
                finish();
            }
        }
    }


    /**
     * Returns null and shows an unsupported-type toast when the picked image's path has no
     * extension. Otherwise it returns a file in the temp directory, named by the current Unix
     * seconds followed by the extension as getFileExtension returns it. The file is not created
     * here; the crop writes it.
     */
    public File createUploadFile(Uri data) {
        File file = null;
        String path = ImageUtils.getPathFromUri(getContext(), data);
        String ext = CloseUtils.getFileExtension(path);
        if (CollectionUtils.isEmpty(ext)) {
            showToast("不支持的图片类型");
        } else {
            File tempDir = StorageDirs.getInstance().getTempDir();
            file = new File(tempDir, String.valueOf(TimeUtils.getCurrentUnixSeconds()) + ext);
        }
        return file;
    }

}
