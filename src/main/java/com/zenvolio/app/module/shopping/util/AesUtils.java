package com.zenvolio.app.module.shopping.util;

import com.zenvolio.core.util.CommonAesUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5) of ids put into share links, as upper-case hex.
 */
public class AesUtils {

    private static final String KEY = "AES_KEY_16_CHARS";

    /** The goods id and the sharer's role id, as "goodsId@rid". */
    public static String encryptGoodsId(long goodsId, long rid) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        return CommonAesUtils.parseByte2HexStr(cipher.doFinal((goodsId + "@" + rid).getBytes("UTF-8")));
    }
}
