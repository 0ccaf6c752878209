package com.lanreza.lsaie.jniq.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Price arithmetic on decimal values, so 9.9 - 3.3 gives "6.60" and not a binary rounding error.
 */
public class PriceUtils {

    /**
     * The origin price less the discount, rounded half up to scale decimal places.
     */
    public static String calculateDiscount(double origin, double discount, int scale) {
        // valueOf goes through the double's shortest decimal text, so 0.1 stays 0.1 and not its
        // binary expansion. With scale 0, 10.5 - 0 gives "11".
        return BigDecimal.valueOf(origin)
                .subtract(BigDecimal.valueOf(discount))
                .setScale(scale, RoundingMode.HALF_UP)
                .toPlainString();
    }
}
