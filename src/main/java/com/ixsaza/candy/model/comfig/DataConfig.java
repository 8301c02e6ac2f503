/*
 * Keeps a small settings object, which today holds only the guide flag. It is serialized with Java
 * object streams, encrypted by CipherHelper and written as three copies: the app's private files
 * directory, a KeyboardUtils directory under a hashed name, and the StorageDirs app directory.
 * Construction loads at once. It tries the private copy first, then the hashed copy, then the
 * app-directory copy, and keeps the first one that reads, decrypts and deserializes. Callers
 * change fields through setters and must call save() to write all three copies; setters never
 * write to disk.
 */
package com.ixsaza.candy.model.comfig;

import android.content.Context;

import com.ixsaza.framework.utils.CryptoUtils.CipherHelper;
import com.ixsaza.framework.utils.CryptoUtils.NameHasher;
import com.ixsaza.framework.utils.KeyboardUtils;
import com.ixsaza.framework.utils.CloseUtils;

import log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * 配置数据，加密序列化后分别保存到沙盒、Android目录和应用目录
 */
public class DataConfig implements Serializable {

    private static final String TAG = DataConfig.class.getSimpleName();

    /**
     * A stored stream whose class was written with a different serialVersionUID fails to
     * deserialize; load() treats that as a failed read, and tryLoad falls through to the next
     * copy.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Transient, so it is not part of the stored bytes; only the constructor sets it, and it is
     * needed to resolve the private files directory.
     */
    private transient Context mContext;

    /**
     * 当前config版本号
     */
    private static final int CONFIG_VERSION = 0;

    // -----------DataConfig参数列表-------------
    /**
     * 初始化标记
     */
    private boolean mIsInit = false;
    /**
     * 配置文件名称
     */
    private transient String configName;
    /**
     * config的版本号
     */
    private int configVersion = CONFIG_VERSION;

    /**
     * 是否显示引导
     */
    private boolean showGuide;

    /**
     * Loading runs synchronously inside the constructor, so file reads and decryption happen on
     * the calling thread.
     */
    public DataConfig(Context context, String config) {

        if (!mIsInit) {
            configName = config;
            mContext = context;
            // tryLoad reads configName and mContext, so both must be assigned before this call.
            tryLoad();
            mIsInit = true;
        }

    }

    public String getConfigName() {
        return configName;
    }



    public boolean isShowGuide() {
        return showGuide;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public void save() {
        trySave();
    }

    /**
     * Resets the version and writes the current state, then deletes all three copies, so a later
     * load finds no file unless save() runs again.
     */
    public void clear() {
        this.configVersion = CONFIG_VERSION;

        save();

        String androidFile = getAndroidDirFile();
        CloseUtils.deleteFile(androidFile);

        String sdFile = getAppDirFile();
        CloseUtils.deleteFile(sdFile);

        String sandbox = getSandboxDirFile();
        CloseUtils.deleteFile(sandbox);
    }

    public String getAndroidDirFile() {
        // Hashing gives this copy a file name different from configName; the other two copies use
        // configName as it is.
        return new File(KeyboardUtils.getAndroidDir(), NameHasher.hash(configName)).getAbsolutePath();
    }

    public String getAppDirFile() {
        return new File(com.ixsaza.candy.model.comfig.StorageDirs.getInstance().getAppDir(), configName).getAbsolutePath();
    }

    public String getSandboxDirFile() {
        // Needs mContext, which is transient and stays null on an instance that came out of
        // deserialization, so call this only on a constructed instance.
        return new File(mContext.getFilesDir(), configName).getAbsolutePath();
    }

    /**
     * Each fallback runs only when every earlier copy was missing or failed to load; a successful
     * load replaces the defaults through copy().
     */
    private void tryLoad() {

        boolean ret = false;
        String sandboxFile = getSandboxDirFile();
        if (CloseUtils.exists(sandboxFile)) {
            ret = load(sandboxFile);
            Logger.d(TAG, "ret:" + ret + ", sandboxFile:" + sandboxFile);
        }

        if(ret) {
            Logger.d(TAG, toString());
        } else {
            String dataTmpFile = getAndroidDirFile();
            if (CloseUtils.exists(dataTmpFile)) {
                ret = load(dataTmpFile);
                Logger.d(TAG, "ret:" + ret + ", dataTmpFile:" + dataTmpFile);
            }

            if(ret) {
                Logger.d(TAG, toString());
            } else {
                String sdFile = getAppDirFile();
                if (CloseUtils.exists(sdFile)) {
                    ret = load(sdFile);
                    Logger.d(TAG, "ret:" + ret + ", sdFile:" + sdFile);

                    Logger.d(TAG, toString());
                }
            }
        }
    }

    /**
     * Returns true only after the bytes were read, decrypted, deserialized as a DataConfig and
     * copied into this object; any exception along the way yields false.
     */
    private boolean load(String file) {
        ObjectInputStream oin = null;
        try {
            byte[] bytes = CloseUtils.readBytes(new File(file));
            if (bytes == null) {
                return false;
            }

            bytes = CipherHelper.decrypt(bytes);
            if (bytes == null) {
                Logger.w(TAG, "LoginConfig decrypt failed, remove");
                // Context.deleteFile removes the file named configName from the app's private
                // files directory.
                mContext.deleteFile(configName);
                return false;
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            oin = new ObjectInputStream(bais) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Each class descriptor in the stream must name DataConfig itself; any other
                    // name is rejected before its class is loaded.
                    if (!DataConfig.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName());
                    }
                    return super.resolveClass(desc);
                }
            };
            // A file holding another type throws, which is caught as a failed load.
            DataConfig conf = (DataConfig) oin.readObject();

            copy(conf);
            if (conf != null) {
                // Sets configVersion to CONFIG_VERSION only when the stored number differs; with
                // CONFIG_VERSION at 0, a file stored with version 0 leaves it unchanged.
                doUpgrade(conf.configVersion, CONFIG_VERSION);
            }

            return true;
        } catch (Exception e) {
            return false;
        } finally {
            CloseUtils.closeQuietly(oin);
        }
    }

    /**
     * Only showGuide is taken from the loaded object; a new persisted field must also be copied
     * here, or it is read and then dropped.
     */
    private void copy(DataConfig conf) {
        showGuide = conf.isShowGuide();
    }



    /**
     * Writes the three copies in the same order load tries them; each write is independent, so one
     * failure does not stop the others, and the results are discarded.
     */
    private void trySave() {
        save(getSandboxDirFile());

        save(getAndroidDirFile());

        save(getAppDirFile());
    }

    private boolean save(String file) {
        ObjectOutputStream oos = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Serializes this object itself, so every non-transient field is stored, including
            // mIsInit and configVersion.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            oos.flush();

            byte[] bytes = baos.toByteArray();
            bytes = CipherHelper.encrypt(bytes);

            // A null from encrypt means nothing is written, so any earlier file at this path stays
            // as it was.
            if (bytes == null) {
                Logger.w(TAG, "## LoginConfig encrypt failed.");
                return false;
            }

            CloseUtils.writeBytes(file, bytes);
            Logger.d(TAG, "save true, filePath:" + file);
        } catch (Exception e) {
            Logger.e(TAG, "LoginConfig save failed: error=%s", e);
            return false;
        } finally {
            CloseUtils.closeQuietly(oos);
        }

        return true;
    }

    private void doUpgrade(int oldVer, int newVer) {
        if (oldVer != newVer) {
            configVersion = newVer;
        }
    }

    /**
     * Shows only showGuide; tryLoad logs this after each successful read.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("showGuide:").append(showGuide);
        sb.append("]");

        return sb.toString();
    }

}
