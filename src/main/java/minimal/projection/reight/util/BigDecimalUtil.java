/*
 * Divides two ints exactly with BigDecimal and rounds half up to scale decimals before returning a
 * double: div(2, 3, 2) gives 0.67, and a zero divisor throws ArithmeticException.
 */
package minimal.projection.reight.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtil {

    /**
     * 除法，保留 scale 位小数，四舍五入
     */
    public static double div(int v1, int v2, int scale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }
}
