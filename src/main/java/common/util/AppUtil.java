/*
 * Static helpers for the app: an RSA-based sign routine, an uppercase random hex string, a network
 * check that returns true, and the installed version name. The only state is the static isFlag
 * switch that sign reads after it has encrypted.
 */
package common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import common.AppConfig;

import java.util.Random;

public class AppUtil {

    /**
     * When true, sign replaces the ciphertext with the raw input and puts the marker "sign" in
     * element 1.
     */
    public static boolean isFlag = false;


    /**
     * 用公钥加密数据，生成签名
     *
     * @param data
     * @return
     */
    public static String[] sign(String data) {
        // Element 0 gets the Base64 RSA ciphertext of the input's default-charset bytes, and
        // element 1 stays null unless isFlag is set. An exception thrown before encryption
        // finishes is printed and leaves element 0 null.
        String[] signResult = new String[2];
        try {
            String publicKeyStr = AppConfig.publicKey;
            String privateKeyStr = AppConfig.privateKey;

            String plainText = data;
            //公钥加密
            byte[] cipherData = RSAEncrypt.encrypt(RSAEncrypt.loadPublicKeyByStr(publicKeyStr), plainText.getBytes());
            String cipher = Base64Util.encode(cipherData);
            signResult[0] = cipher;

            //私钥解密
            byte[] res = RSAEncrypt.decrypt(RSAEncrypt.loadPrivateKeyByStr(privateKeyStr), Base64Util.decode(cipher));
            String decryptBody = new String(res);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isFlag) {
            signResult[0] = data;
            signResult[1] = "sign";
        }

        return signResult;
    }

    /**
     * 生成16进制随机
     *
     * @param num
     * @return
     */
    public static String randomHexString(int num) {
        String result = null;
        try {
            // Each digit comes from a new Random in the range 0..15 and is appended in lowercase
            // hex. For example, 10 gives "a", which is uppercased to "A" below. A num of 0 or less
            // gives an empty string.
            StringBuffer digits = new StringBuffer();
            for (int i = 0; i < num; i++) {
                digits.append(Integer.toHexString(new Random().nextInt(16)));
            }
            result = digits.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isNetworkAvailable() {
        return true;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVersion(Context mContext) {
        // Falls back to "0.0" if the package lookup throws.
        String version = "0.0";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
