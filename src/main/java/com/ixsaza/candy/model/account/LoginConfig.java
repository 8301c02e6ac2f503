/*
 * Keeps the active account and an active flag in an encrypted file written in three copies: the
 * app's private files directory, the directory from KeyboardUtils.getAndroidDir under a hashed
 * name, and the app's storage directory. Construction loads at once, trying those copies in that
 * order and stopping at the first that decrypts and deserializes. The whole object is
 * Java-serialized and then encrypted through CryptoUtils; Context and configName are transient, so
 * a loaded copy supplies only the account and active flag, which copy takes over. save writes
 * every copy, and clear empties the account, saves, then deletes all three files.
 */
package com.ixsaza.candy.model.account;

import android.content.Context;
import android.text.TextUtils;

import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.framework.utils.CloseUtils;
import com.ixsaza.framework.utils.CryptoUtils;
import com.ixsaza.framework.utils.KeyboardUtils;

import log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * LoginConfig用來存儲當前活動賬戶的信息
 * <p/>
 * 存儲的是序列化對象 {@link AccountInfo}，以及是否設置了活動的指示
 */
public class LoginConfig implements Serializable {

    private static final long serialVersionUID = 2L;
    private static final String TAG = LoginConfig.class.getSimpleName();
    private transient Context mContext;
    private transient String configName;
    /**
     * Serialized with the object and compared against CONFIG_VERSION by doUpgrade after loading.
     */
    private int configVersion = CONFIG_VERSION;
    private static final int CONFIG_VERSION = 0;
    private AccountInfo mAccountInfo;
    private boolean mIsInit = false;
    private boolean isActive = false;

    /**
     * 構造新的LoginConfig
     *
     * @param context {@link Context}
     * @param file    文件位置
     */
    public LoginConfig(Context context, String file) {
        if (mIsInit) {
            // No need to init again.
            return;
        }

        configName = file;
        mContext = context;

        tryLoad();
        mIsInit = true;
    }

    /**
     * 判定環境是否准备好
     *
     * @return {@code true} 如果存在 #AccountInfo，并且uid、签名和token都有效。
     */
    public boolean isConfigValid() {
        // Valid needs an account with a UserInfo whose uid is nonzero, plus a non-empty signature
        // and token; for example uid 42 with token "t" but an empty signature yields false.
        UserInfo userInfo = null;
        if (mAccountInfo != null) {
            userInfo = mAccountInfo.getUserInfo();
        }

        // On error status, it's invalid.
        return mAccountInfo != null && userInfo != null && userInfo.getUid() != 0
                && !(TextUtils.isEmpty(mAccountInfo.getSignature()) || TextUtils.isEmpty(mAccountInfo.getToken()));
    }

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public void setAccountInfo(AccountInfo account) {
        mAccountInfo = account;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Get config file path
     *
     * @return config file path
     */
    public String getConfigName() {
        return configName;
    }

    /**
     * 緩存
     * <p/>
     * 如果你最近修改就可以使用此函数來保存當前對象映射文件。
     */
    public void save() {
        trySave();
    }

    /**
     * isActive is not reset here, and the save writes a null account to all three files before
     * they are removed.
     */
    public void clear() {
        mAccountInfo = null;
        configVersion = CONFIG_VERSION;
        save();

        // Delete all cached files.
        CloseUtils.deleteFile(getAndroidDirFile());
        CloseUtils.deleteFile(getAppDirFile());
        CloseUtils.deleteFile(getSandboxDirFile());
    }

    /**
     * If every file is missing or unreadable, the fields keep their defaults: no account and
     * inactive.
     */
    private void tryLoad() {
        boolean ret = false;
        String sandboxFile = getSandboxDirFile();
        if (CloseUtils.exists(sandboxFile)) {
            ret = load(sandboxFile);
            Logger.info(TAG, "ret:" + ret + ", sandboxFile:" + sandboxFile);
        }

        if (ret) {
            Logger.info(TAG, toString());
            return;
        }

        String dataTmpFile = getAndroidDirFile();
        if (CloseUtils.exists(dataTmpFile)) {
            ret = load(dataTmpFile);
            Logger.info(TAG, "ret:" + ret + ", dataTmpFile:" + dataTmpFile);
        }
        if (ret) {
            Logger.info(TAG, toString());
            return;
        }

        // This last copy is logged even when loading fails, and nothing is tried after it.
        String sdFile = getAppDirFile();
        if (CloseUtils.exists(sdFile)) {
            ret = load(sdFile);
            Logger.info(TAG, "ret:" + ret + ", sdFile:" + sdFile);
            Logger.info(TAG, toString());
        }
    }

    private boolean load(String filePath) {
        ObjectInputStream in = null;
        try {
            // Read raw data.
            byte[] raw;
            raw = CloseUtils.readBytes(new File(filePath));
            // A null read counts as a failed load, and tryLoad moves on to the next copy.
            if (raw == null) {
                return false;
            }

            // Decryption.
            byte[] plain = CryptoUtils.CipherHelper.decrypt(raw);
            if (plain == null) {
                Logger.error(TAG, "LoginConfig decrypt failed, remove");
                // deleteFile removes the file named configName from the app's private files
                // directory, whichever of the three paths was being read.
                mContext.deleteFile(configName);
                return false;
            }
            ByteArrayInputStream byteIn = new ByteArrayInputStream(plain);
            in = new ObjectInputStream(byteIn);

            // Deserialization.
            LoginConfig config = (LoginConfig) in.readObject();
            // A wrong class, a corrupt stream or a null result all end in the catch below, since
            // copy reads the loaded config's fields; any of them makes load return false.
            copy(config);

            // Update version.
            if (config != null) {
                doUpgrade(config.configVersion, CONFIG_VERSION);
            }

            Logger.info(TAG, "" + toString());
        } catch (Exception e) {
            return false;
        } finally {
            CloseUtils.closeQuietly(in);
        }

        return true;
    }

    private void trySave() {
        // Each copy is written separately, a failed one does not stop the others, and the results
        // are ignored.
        save(getSandboxDirFile());
        save(getAndroidDirFile());
        save(getAppDirFile());

    }

    private boolean save(String filePath) {
        ObjectOutputStream out = null;
        try {
            // Serialization.
            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
            out = new ObjectOutputStream(byteOutStream);

            // Writes this whole object, including mIsInit, isActive, configVersion and the
            // AccountInfo, which must therefore stay Serializable along with its UserInfo.
            out.writeObject(this);
            out.flush();

            // Encryption.
            byte[] plain = byteOutStream.toByteArray();
            byte[] encrypt = CryptoUtils.CipherHelper.encrypt(plain);
            if (encrypt == null) {
                Logger.error(TAG, "## LoginConfig encrypt failed.");
                return false;
            }

            // Write encrypted data.
            CloseUtils.writeBytes(filePath, encrypt);
            Logger.info(TAG, "save true, filePath:" + filePath);
        } catch (Exception e) {
            Logger.errorFormat(TAG, "LoginConfig save failed: error=%s", e);
            return false;
        } finally {
            CloseUtils.closeQuietly(out);
        }

        return true;
    }

    private void copy(LoginConfig config) {
        // Update isActive
        isActive = config.isActive;

        // Update mAccountInfo
        mAccountInfo = new AccountInfo();
        // Builds a fresh AccountInfo through from, so this config never shares the loaded object's
        // UserInfo; a null loaded account throws and load fails.
        mAccountInfo.from(config.getAccountInfo());
    }

    private void doUpgrade(int oldVersion, int newVersion) {
        // With CONFIG_VERSION at 0 and a saved version of 0 this returns unchanged; a saved
        // version of 3 would be overwritten with 0.
        if (oldVersion == newVersion) {
            return;
        }
        configVersion = newVersion;
    }

    // The file name here is derived from configName.
    private String getAndroidDirFile() {
        String dirPath = KeyboardUtils.getAndroidDir().getAbsolutePath();
        File dir = new File(dirPath, CryptoUtils.NameHasher.hash(configName));
        return dir.getAbsolutePath();
    }

    private String getAppDirFile() {
        File dir = new File(StorageDirs.getInstance().getAppDir(), configName);
        return dir.getAbsolutePath();
    }

    private String getSandboxDirFile() {
        File dir = new File(mContext.getFilesDir(), configName);
        return dir.getAbsolutePath();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[LoginConfig valid:").append(isConfigValid());
        sb.append(", isActive:" + isActive).append("]");

        return sb.toString();
    }
}
