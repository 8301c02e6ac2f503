/*
 * Checks a server for a newer app version, caches the result, and downloads, verifies and starts
 * installation of the update APK, reporting outcomes as posted UpdateEvent values.
 * forceCheckUpdate fetches and parses the version JSON, stores it in updateInfo, decides whether
 * to post UPDATE_NEW, then records the checked code and time in ConfigPrefs. getLatestUpdateInfo
 * reuses that cache when not on WiFi. downloadAndInstall runs installOrDownload on an IO thread,
 * which installs an APK already on disk or downloads one first. An APK is accepted only when its
 * MD5 matches the update info and its package name and signatures match the installed app.
 */
package com.ixsaza.candy.model.update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import app.model.base.BaseModel;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.ixsaza.candy.model.comfig.ConfigPrefs;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.framework.utils.CloseUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.CryptoUtils;
import com.ixsaza.framework.utils.JsonUtils;
import com.ixsaza.framework.utils.NetworkUtils;
import com.ixsaza.framework.utils.ProcessUtils;

import log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import tuple.NoopSubscriber;
import tuple.Tuples;

public class UpdateModel extends BaseModel implements UpdateService {

    /**
     * Subdirectory of the app directory that holds the downloaded APK.
     */
    private static final String UPDATE_DIR_NAME = "update";

    private static final String TAG = UpdateModel.class.getSimpleName();
    /**
     * Fixed name, so every download writes to the same path and every validity check inspects that
     * one file.
     */
    private static final String APK_FILE_NAME = "candy.apk";
    /**
     * Equals 14,400,000 milliseconds.
     */
    private static final long CHECK_INTERVAL_MS = 4 * 60 * 60 * 1000L; // 4h

    // 当前更新信息
    private UpdateInfo updateInfo;
    /**
     * Assigned in initInBackground; while it is still null, getApkFile resolves to a bare relative
     * path "candy.apk".
     */
    private File updateDir;

    @Override
    protected void initInBackground() {
        super.initInBackground();
        updateDir = new File(StorageDirs.getInstance().getAppDir(), UPDATE_DIR_NAME);
        Logger.setLevel(TAG, 4);
    }

    @Override
    public void onRelease() {
        // Clearing the cache makes getUpdateInfo return null until the next successful check.
        updateInfo = null;
    }

    @Override
    public Observable<UpdateInfo> forceCheckUpdate() {
        // 从服务器获取接口
        return Observable.create(new Observable.OnSubscribe<UpdateInfo>() {
            @Override
            public void call(final Subscriber<? super UpdateInfo> subscriber) {
                // The request is built inside call, so each subscription issues its own HTTP
                // request.
                final AsyncHttpGet request = new AsyncHttpGet(ServerUrls.getVersionUrl());
                AsyncHttpClient.getDefaultInstance().executeString(request, new AsyncHttpClient.StringCallback() {
                    @Override
                    public void onCompleted(Exception e, AsyncHttpResponse headers, String result) {
                        // When the subscriber has unsubscribed before the response arrives,
                        // nothing is emitted and the cache and prefs stay unchanged.
                        if (!subscriber.isUnsubscribed()) {
                            // A transport exception and an empty body both end in the same
                            // PMError; the body is parsed only when both checks pass.
                            if (e == null && !CollectionUtils.isEmpty(result)) {
                                Logger.debug(TAG, "forceCheckUpdate#result:" + result);
                                UpdateInfo info = null;
                                try {
                                    // Parse failures are swallowed and leave info null, which
                                    // falls into the server-error branch below.
                                    info = JsonUtils.fromJson(result, UpdateInfo.class);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                if (info == null) {
                                    subscriber.onError(new PMError(8193, "error:server error"));
                                } else {
                                    // 内存中记录更新内容
                                    updateInfo = info;
                                    // Must run before setLastCheckUpdate: shouldNotify compares
                                    // against the previously recorded code and day, and recording
                                    // first would make both match the current check.
                                    notifyIfNewVersion(updateInfo);
                                    // 客户端记录更新时间和更新状态
                                    ConfigPrefs.getInstance(getContext()).setLastCheckUpdate(info.getCode(), System.currentTimeMillis());
                                    subscriber.onNext(info);
                                    subscriber.onCompleted();
                                }
                            } else {
                                // With an empty body e is null, so the message becomes
                                // "error:null".
                                subscriber.onError(new PMError(8193, "error:" + (e != null ? e.getMessage() : null)));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 内存中有更新信息且不在WiFi下时直接返回，否则重新检查
     */
    @Override
    public Observable<UpdateInfo> getLatestUpdateInfo() {
        return Observable.create(new Observable.OnSubscribe<UpdateInfo>() {
            @Override
            public void call(final Subscriber<? super UpdateInfo> subscriber) {
                // 判断网络状态
                if (updateInfo == null || isNetworkAvailable()) {
                    // A failed fetch is forwarded as onError; it does not fall back to a cached
                    // updateInfo even when one exists.
                    forceCheckUpdate().subscribe(new Observer<UpdateInfo>() {
                        @Override
                        public void onNext(UpdateInfo updateInfo) {
                            subscriber.onNext(updateInfo);
                        }

                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }
                    });
                } else {
                    subscriber.onNext(updateInfo);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public void downloadAndInstall(final UpdateInfo info) {
        // Subscribing on Schedulers.io() moves installOrDownload, including MD5 hashing of the
        // APK, off the caller's thread. The NoopSubscriber discards signals, so results surface
        // only as posted UpdateEvents.
        Observable.create(UpdateDownloadAction.create(this, info)).subscribeOn(Schedulers.io()).subscribe(new NoopSubscriber());
    }

    /**
     * Reuses the APK on disk when isApkValid accepts it for this info; otherwise downloads it
     * first and installs from the same path.
     */
    void installOrDownload(final UpdateInfo info, Subscriber subscriber) {
        if (isApkValid(getApkFile(), info)) {
            installApk(info);
        } else {
            // Any download error, MD5 mismatch included, posts UPDATE_DOWNLOAD_FAIL.
            downloadApk(info).subscribe(new Observer<File>() {
                @Override
                public void onNext(File apkFile) {
                    installDownloaded(apkFile);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    postEvent(UpdateEvent.UPDATE_DOWNLOAD_FAIL);
                }

                // Ignores the emitted file and calls installApk, which reads the same getApkFile
                // path and validates it again, this time including the package and signature check
                // that downloadApk does not perform.
                private void installDownloaded(File apkFile) {
                    // 检查md5和加载安装包,是则直接安装
                    installApk(info);
                }
            });
        }
    }

    @Override
    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * 检查是否需要提醒新版本
     */
    private void notifyIfNewVersion(UpdateInfo latestUpdateInfo) {
        // Only a strictly higher server code can post UPDATE_NEW; with server code 12 and
        // installed code 12 nothing is logged or posted.
        if (latestUpdateInfo != null) {
            PackageInfo info = ProcessUtils.getPackageInfo(getContext());
            int curVersionCode = info.versionCode;
            String curVersionName = info.versionName;
            if (curVersionCode < latestUpdateInfo.getCode()) {
                // 需要更新
                Logger.debug(TAG, "checkShouldNtyNewVersion#" +
                        "curVersionCode:" + curVersionCode + ", " +
                        "curVersionName:" + curVersionName + ", " +
                        "latestVersionCode:" + latestUpdateInfo.getCode() + ", " +
                        "latestVersinName:" + latestUpdateInfo.getVersion());
                // 通知UI
                if (shouldNotify(latestUpdateInfo)) {
                    postEvent(UpdateEvent.UPDATE_NEW);
                }
            }
        }
    }

    /**
     * Reads the previous check's (code, time) pair. Notifies when the code changed, when the last
     * check fell on another calendar day, or when the update is forced for the installed version.
     * Example: last check code 12 earlier today, new code 12, not forced gives false; the same
     * check tomorrow gives true.
     */
    private boolean shouldNotify(UpdateInfo latestUpdateInfo) {
        final Tuples.Pair<Integer, Long> pair = ConfigPrefs.getInstance(getContext()).getLastCheckUpdate();
        final long lastCheckTime = pair.second;
        final long now = System.currentTimeMillis();
        final Date lastCheckDate = new Date(lastCheckTime);
        final Date curDate = new Date(now);
        return latestUpdateInfo.getCode() != pair.first
                || !isSameDay(lastCheckDate, curDate)
                || latestUpdateInfo.shouldForceUpdate(ProcessUtils.getVersionCode(getContext()));
    }

    /**
     * True only when NetworkUtils reports WiFi; on mobile data it is false, so getLatestUpdateInfo
     * serves the cache.
     */
    private boolean isNetworkAvailable() {
        return NetworkUtils.isWifi(getContext());
    }

    /**
     * Compares year, month and day of month in the calendar from Calendar.getInstance(), ignoring
     * time of day, so 23:59 and 00:01 on the next day count as different days.
     */
    public boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean sameDay = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        return (sameYear && sameMonth && sameDay);
    }

    /**
     * Validates the file on disk again. An invalid file is deleted so that the next
     * installOrDownload downloads afresh, and INSTALL_FAIL is posted.
     */
    private void installApk(UpdateInfo info) {
        final File file = getApkFile();
        if (!isApkValid(file, info)) {
            if (!file.delete()) {
                Logger.error(TAG, "installApk# but file not valid and delete fail");
            }
            postEvent(UpdateEvent.INSTALL_FAIL);
        } else {
            // open file
            try {
                // Opens and closes a file of the same name in the app's private files directory in
                // append mode; any exception aborts with INSTALL_FAIL before the installer starts.
                FileOutputStream fOs = getContext().openFileOutput(file.getName(), Context.MODE_APPEND);
                fOs.close();
            } catch (Exception e) {
                postEvent(UpdateEvent.INSTALL_FAIL);
                return;
            }
            Logger.info(TAG, "InstallApk, file = " + file + ", length = " + file.length());
            Intent intentInstall = new Intent(Intent.ACTION_VIEW);
            Uri localUri = Uri.fromFile(file);
            // FLAG_ACTIVITY_NEW_TASK lets the installer activity start from a context that is not
            // an Activity.
            intentInstall.setDataAndType(localUri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intentInstall, 0);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Logger.error(TAG, "InstallIntent error:" + e.getMessage());
                postEvent(UpdateEvent.INSTALL_FAIL);
                return;
            }
            // Posted once the installer intent is sent, not after the user finishes installing.
            postEvent(UpdateEvent.UPDATE_SUCCESS);
        }
    }

    /**
     * Writes the download to the fixed APK path and emits the file only when its MD5 equals
     * info.getMd5(); on a mismatch the file is deleted and an error is emitted. This step checks
     * only the MD5.
     */
    private Observable<File> downloadApk(final UpdateInfo info) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(final Subscriber<? super File> subscriber) {
                final File apkFile = getApkFile();
                CloseUtils.prepareFile(apkFile);
                AsyncHttpGet request = new AsyncHttpGet(info.getUrl());
                AsyncHttpClient.getDefaultInstance().executeFile(request, apkFile.getAbsolutePath(), new AsyncHttpClient.FileCallback() {
                    @Override
                    public void onCompleted(Exception e, AsyncHttpResponse headers, File file) {
                        if (!subscriber.isUnsubscribed()) {
                            if (e != null) {
                                e.printStackTrace();
                                subscriber.onError(new PMError(8193, e.getMessage()));
                            } else {
                                String fileMd5 = null;
                                try {
                                    // A hashing IOException leaves fileMd5 null, which fails the
                                    // comparison below unless the expected MD5 is also null.
                                    fileMd5 = CryptoUtils.NameHasher.md5(apkFile);
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                if (!TextUtils.equals(fileMd5, info.getMd5())) {
                                    Logger.debug(TAG, "downloadApk# MD5 not valid" +
                                            ", fileMd5:" + fileMd5 +
                                            ", md5:" + info.getMd5());
                                    if (apkFile.exists()) {
                                        apkFile.delete();
                                    }
                                    subscriber.onError(new PMError(8193, "下载文件出错"));
                                } else {
                                    subscriber.onNext(apkFile);
                                    subscriber.onCompleted();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    private File getApkFile() {
        return new File(updateDir, APK_FILE_NAME);
    }

    private boolean isApkValid(File file, UpdateInfo info) {
        // Passes only if there is update info and the file exists and is non-empty.
        boolean isValid = info != null && file != null && file.exists() && file.length() != 0;
        if (isValid) {
            String fileMD5 = null;
            try {
                fileMD5 = CryptoUtils.NameHasher.md5(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The hash is compared with the given info. An empty or failed hash always fails.
            isValid = !CollectionUtils.isEmpty(fileMD5) && TextUtils.equals(fileMD5, info.getMd5());
        }
        // Runs only after the size and MD5 checks have passed.
        if (isValid) {
            isValid = isSignedAsInstalledApp(file);
            if (!isValid) {
                Logger.error(TAG, "isApkValid# package or signature does not match installed app");
            }
        }
        return isValid;
    }

    /**
     * Requires the archive to parse, to have the installed package's name, to carry at least one
     * signature, and to have a signature array equal to the installed one element by element and
     * in order. A missing installed package returns false.
     */
    private boolean isSignedAsInstalledApp(File file) {
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && installed != null
                    && TextUtils.equals(archive.packageName, installed.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Posted through postEvent: UPDATE_NEW by notifyIfNewVersion, UPDATE_DOWNLOAD_FAIL when a
     * download fails, INSTALL_FAIL and UPDATE_SUCCESS by installApk.
     */
    public static enum UpdateEvent {
        UPDATE_NEW,
        UPDATE_SUCCESS,
        UPDATE_DOWNLOAD_FAIL,
        UPDATE_FAIL,
        INSTALL_FAIL
    }
}
