package com.lanreza.lsaie.jniq.util.pay;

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

/**
 * Builds and signs the order string of an Alipay app payment (alipay.trade.app.pay) on the
 * device.
 */
public class PaySignUtils {

    /**
     * The request parameters of one order: price in yuan, subject shown to the payer, the package
     * name as body, orderNo as out_trade_no.
     */
    public static Map<String, String> buildParams(String appId, boolean rsa2, String packageName, String price,
                                                  String subject, String orderNo) {
        // Insertion order does not matter to the signature, because sign() sorts the names itself.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        // timeout_express "30m" leaves the order open for payment for 30 minutes.
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + price + "\",\"subject\":\"" + subject + "\",\"body\":\"" + packageName
                + "\",\"out_trade_no\":\"" + orderNo + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        // This must match the rsa2 flag given to sign(), or the signature type and sign_type
        // disagree.
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Taken from the device clock in its default time zone, in the same pattern as TimeUtils.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * name=value pairs with URL-encoded values, joined by "&".
     */
    public static String toQueryString(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(urlEncode(params.get(key)));
        }
        return builder.toString();
    }

    /**
     * "sign=" and the URL-encoded RSA (SHA1withRSA) or RSA2 (SHA256withRSA) signature of the
     * parameters sorted by name as name=value joined by "&"; privateKey is a PKCS#8 key in Base64.
     */
    public static String sign(Map<String, String> params, String privateKey, boolean rsa2) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorted by name. The values are signed raw, not URL-encoded. Only the resulting signature
        // is URL-encoded.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(params.get(key));
        }
        try {
            // Any failure with the key, the algorithm or the signing becomes the
            // IllegalArgumentException below, so no unsigned order string is returned.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.toString().getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line. URL encoding then escapes its '+', '/' and
            // '=' characters.
            return "sign=" + urlEncode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalArgumentException("Alipay order signing failed", e);
        }
    }

    private static String urlEncode(String value) {
        try {
            // UTF-8 is a charset every Java runtime must support, so the fallback below is not
            // reached.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
