/*
 * Persists a device identifier string by serializing this object, encrypting the bytes and writing
 * the same encrypted file to three places: the app's private files directory, the directory from
 * KeyboardUtils.getAndroidDir under a hashed name, and the StorageDirs app directory. The
 * constructor loads at once, trying the private copy, then the hashed copy, then the app-directory
 * copy, and stops at the first copy that decrypts and deserializes. Only deviceSha1 is taken from
 * a loaded copy. save rewrites all three copies, and clear deletes them. StorageDirs must already
 * be attached, because one of the paths comes from it.
 */
package com.ixsaza.candy.model.comfig;

import android.content.Context;

import com.ixsaza.framework.utils.CloseUtils;
import com.ixsaza.framework.utils.CryptoUtils;
import com.ixsaza.framework.utils.KeyboardUtils;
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

public class DeviceConfig implements Serializable {
    private static final String TAG = DeviceConfig.class.getSimpleName();

    /**
     * A stored file whose class descriptor carries a different serial version fails to
     * deserialize, so load returns false for it.
     */
    private static final long serialVersionUID = 2L;

    private static final int CONFIG_VERSION = 0;

    private boolean mIsInit = false;
    /**
     * Serialized with the object and compared against CONFIG_VERSION in doUpgrade after a load.
     */
    private int configVersion = CONFIG_VERSION;

    /**
     * Transient fields are not written; after a load they keep the constructor's values, because
     * load copies fields from a separate deserialized instance instead of replacing this one.
     */
    private transient Context mContext;
    private transient String configName;

    private String deviceSha1;

    public DeviceConfig(Context context, String configName) {
        if (!mIsInit) {
            this.configName = configName;
            mContext = context;
            // When no copy loads, deviceSha1 stays null.
            tryLoad();
            mIsInit = true;
        }
    }

    public String getConfigName() {
        return configName;
    }

    public String getDeviceSha1() {
        return deviceSha1;
    }

    public void setDeviceSha1(String deviceSha1) {
        this.deviceSha1 = deviceSha1;
    }

    public void save() {
        trySave();
    }

    public void clear() {
        configVersion = 0;

        save();

        // All three copies are removed after the save, whether or not the save succeeded.
        CloseUtils.deleteFile(getAndroidDirFile());

        CloseUtils.deleteFile(getAppDirFile());

        CloseUtils.deleteFile(getSandboxDirFile());
    }

    private void tryLoad() {
        boolean ret = false;

        // The private copy takes precedence; the other two are read only when the copy before them
        // is missing or fails to load.
        String filename = getSandboxDirFile();
        if (CloseUtils.exists(filename)) {
            ret = load(filename);
            Logger.info(TAG, "ret:" + ret + ", sandboxFile:" + filename);
        }

        if (ret) {
            Logger.info(TAG, toString());
        } else {
            filename = getAndroidDirFile();
            if (CloseUtils.exists(filename)) {
                ret = load(filename);
                Logger.info(TAG, "ret:" + ret + ", dataTmpFile:" + filename);
            }

            if (ret) {
                Logger.info(TAG, toString());
            } else {
                filename = getAppDirFile();
                if (CloseUtils.exists(filename)) {
                    ret = load(filename);
                    Logger.info(TAG, "ret:" + ret + ", sdFile:" + filename);
                    Logger.info(TAG, toString());
                }
            }
        }
    }

    private boolean load(String filename) {
        boolean result = false;
        ObjectInputStream ois = null;

        try {
            File file = new File(filename);

            byte[] data = CloseUtils.readBytes(file);
            // A file with no readable bytes counts as not loaded, so tryLoad moves on to the next
            // copy.
            if (data == null ) {
                return result;
            }

            data = CryptoUtils.CipherHelper.decrypt(data);

            if (data == null) {
                Logger.warn(TAG, "LoginConfig decrypt failed, remove");
                // Context.deleteFile removes the file of this name in the private files directory,
                // that is the sandbox copy, whichever copy failed to decrypt.
                mContext.deleteFile(configName);
                return result;
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            // Only DeviceConfig's own class descriptor is accepted. Its fields are primitives and
            // a String, and the stream writes a String without a class descriptor, so any other
            // class or proxy in the data throws and load returns false.
            ois = new ObjectInputStream(bais) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!DeviceConfig.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in config data");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Proxy", "Unexpected class in config data");
                }
            };
            // Deserializing does not run the DeviceConfig constructor, so reading tmp starts no
            // nested load, and tmp's transient fields stay null.
            DeviceConfig tmp = (DeviceConfig) ois.readObject();
            copy(tmp);
            result = true;

            if (tmp != null) {
                // Updates this object's configVersion when the stored one differs; nothing is
                // saved here.
                doUpgrade(tmp.configVersion, CONFIG_VERSION);
            }
        } catch (Exception e) {
        } finally {
            // Any failure while reading, decrypting or deserializing ends here with result false
            // and nothing logged.
            CloseUtils.closeQuietly(ois);
        }

        return result;
    }

    private void trySave() {
        // Each copy is written independently, so a failure on one path still leaves the other two
        // attempted.
        String filename = getSandboxDirFile();
        save(filename);

        filename = getAndroidDirFile();
        save(filename);

        filename = getAppDirFile();
        save(filename);
    }

    private boolean save(String filename) {
        boolean result = false;
        ObjectOutputStream oos = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // Writes mIsInit, configVersion and deviceSha1; the transient context and name are
            // skipped.
            oos.writeObject(this);
            oos.flush();

            byte[] data = baos.toByteArray();
            data = CryptoUtils.CipherHelper.encrypt(data);

            // When encryption yields null, nothing is written for this path.
            if (data == null) {
                Logger.warn(TAG, "## LoginConfig encrypt failed.");
                return result;
            }

            CloseUtils.writeBytes(filename, data);
            result = true;
            Logger.info(TAG, "save " + result + ", filePath:" + filename);
        } catch (Exception e) {
            Logger.error(TAG, "LoginConfig save failed: error=%s", e);
        } finally {
            CloseUtils.closeQuietly(oos);
        }

        return result;
    }

    private void copy(DeviceConfig tmp) {
        deviceSha1 = tmp.getDeviceSha1();
    }

    /**
     * Only records the new version; no field is migrated. A stored 1 with CONFIG_VERSION 0 sets
     * configVersion to 0.
     */
    private void doUpgrade(int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {
            return;
        }

        configVersion = newVersion;
    }

    private String getAndroidDirFile() {
        // Unlike the other two copies, this one is named by the hash of configName rather than
        // configName itself.
        File root = new File(KeyboardUtils.getAndroidDir(), CryptoUtils.NameHasher.hash(configName));
        return root.getAbsolutePath();
    }

    private String getAppDirFile() {
        File file = new File(StorageDirs.getInstance().getAppDir(), configName);
        return file.getAbsolutePath();
    }

    private String getSandboxDirFile() {
        // getFilesDir is the app's internal private storage, so this copy needs no external
        // storage.
        File file = new File(mContext.getFilesDir(), configName);
        return file.getAbsolutePath();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("]");
        return sb.toString();
    }

}
