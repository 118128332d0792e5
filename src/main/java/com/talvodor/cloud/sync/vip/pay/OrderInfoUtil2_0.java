package com.talvodor.cloud.sync.vip.pay;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 在客户端组装并签名支付宝订单(app支付 2.0 接口)
 */
public class OrderInfoUtil2_0 {

    /**
     * 订单参数: amount 为金额(元), subject 为商品名, body 为描述
     */
    public static Map<String, String> buildOrderParamMap(String app_id, boolean rsa2, int amount, String subject, String body) {
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", app_id);
        keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + amount + "\",\"subject\":\"" + subject + "\",\"body\":\"" + body + "\",\"out_trade_no\":\"" + getOutTradeNo() + "\"}");
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /**
     * 订单串: 各参数 key=URL编码后的value, 以 & 连接
     */
    public static String buildOrderParam(Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) sb.append("&");
            sb.append(buildKeyValue(keys.get(i), map.get(keys.get(i)), true));
        }
        return sb.toString();
    }

    /**
     * 按 key 排序后的待签名串, 用私钥签名(RSA2=SHA256withRSA, RSA=SHA1withRSA), 返回 "sign=URL编码后的签名"
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder authInfo = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) authInfo.append("&");
            authInfo.append(buildKeyValue(keys.get(i), map.get(keys.get(i)), false));
        }
        String oriSign = sign(authInfo.toString(), rsaKey, rsa2);
        try {
            return "sign=" + URLEncoder.encode(oriSign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "sign=";
        }
    }

    private static String buildKeyValue(String key, String value, boolean isEncode) {
        if (!isEncode) return key + "=" + value;
        try {
            return key + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return key + "=" + value;
        }
    }

    /**
     * 私钥为 PKCS8 格式的 Base64 文本; 签名失败时为空串
     */
    private static String sign(String content, String privateKey, boolean rsa2) {
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 商户订单号: MMddHHmmss + 随机数
     */
    private static String getOutTradeNo() {
        String key = new SimpleDateFormat("MMddHHmmss", Locale.CHINA).format(new Date());
        return key + new Random().nextInt(100000);
    }
}
