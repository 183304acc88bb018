package com.belrefen.course.request;

import java.util.HashMap;
import java.util.Map;

import com.belrefen.media.proxy.ProxyUtils;
import com.belrefen.common.util.CryptoUtil;
import com.belrefen.util.callback2.TaskCallback;

/**
 * 带校验的请求
 * 
 */
public abstract class SecureRequest extends StatusRequest {

    /**
     * 请求参数
     */
    protected Map<String, String> params;

    public SecureRequest(TaskCallback mCallback, short tag) {
        super(mCallback, tag);
        params = new HashMap<String, String>();
    }

    /**
     * 解密.
     * <p>
     * 以 result 的前后两半作为参数, 对 Base64 解码后的 token 做 AES 解密
     * </p>
     * 
     * @param result 拆分为两半的字符串
     * @param token Base64 编码的数据
     * @return 解密结果
     */
    protected String decrypt(String result, String token) {
        // The token is Base64-decoded first; the AES call receives the decoded text, not the
        // encoded form.
        byte[] data = CryptoUtil.base64Decode(token);

        // For an odd length the first half is one char shorter, e.g. length 7 gives a = chars 0..2
        // (3) and b = chars 3..6 (4).
        String a = result.substring(0, result.length() / 2);
        String b = result.substring(result.length() / 2, result.length());

        String rawInfo = ProxyUtils.decryptAes(data, a, b);
        return rawInfo;
    }

}
