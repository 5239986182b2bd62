/**
 * Performs fixed-point math operations using the <code>long</code>
 * primitive type, with a scale of 1000.
 */
public final class FixedMath
{
    /**
     * Sine and cosine of 0 to 90 degrees in 10-degree steps, scaled by 1000.
     */
    private static final long[] sinTable = {
            0, 173, 342, 500, 643, 766, 866, 940, 985, 1000
        };

    private static final long[] cosTable = {
            1000, 985, 940, 866, 766, 643, 500, 342, 173, 0
        };

    private FixedMath() {
    }

    public static long toFixed(long parm) {
        // Stops values whose product with 1000 would overflow a long. Negative values are not
        // checked.
        if (parm > 9223372036854775L) {
            throw new RuntimeException("Integer too large.");
        }

        return parm * 1000;
    }

    public static long fromParts(long parm1, long parm2) {
        if (parm1 > 9223372036854775L) {
            throw new RuntimeException("Integer too large.");
        }

        // The fraction is in thousandths, so it is limited to 0 to 999.
        if (parm2 > 999) {
            throw new RuntimeException("Fraction too large.");
        }

        return parm1 * 1000 + parm2;
    }

    public static long toInt(long parm1) {
        return (parm1 / 1000);
    }

    public static long multiply(long parm1, long parm2) {
        return (parm1 * parm2 / 1000);
    }
}
