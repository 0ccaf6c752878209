package com.lanreza.lsaie.jniq.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps a membership name to the vipType code the app server stores for it ("0" is the permanent
 * membership).
 */
public class VipTypeEncoder {

    public static final Map<String, String> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("永久会员", "0");
        TYPES.put("年度会员", "1");
        TYPES.put("月度会员", "2");
    }

    public static String encode(String name) {
        String code = TYPES.get(name);
        // A name not in TYPES comes back unchanged, so a code that is already encoded, such as
        // "1", passes through.
        return code != null ? code : name;
    }
}
