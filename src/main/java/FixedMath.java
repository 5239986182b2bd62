/**
 * Performs fixed-point math operations using the <code>long</code>
 * primitive type, with a scale of 1000.
 */
public final class FixedMath
{
    private static final long[] sinTable = {
            0, 173, 342, 500, 643, 766, 866, 940, 985, 1000
        };

    private static final long[] cosTable = {
            1000, 985, 940, 866, 766, 643, 500, 342, 173, 0
        };

    private FixedMath() {
    }

    /**
     * Rejects values above Long.MAX_VALUE / 1000 so the product cannot overflow upward; negatives
     * are not checked. Example: 5 becomes 5000.
     */
    public static long toFixed(long value) {
        if (value > 9223372036854775L) {
            throw new RuntimeException("Integer too large.");
        }

        return value * 1000;
    }

    public static long fromParts(long whole, long thousandths) {
        if (whole > 9223372036854775L) {
            throw new RuntimeException("Integer too large.");
        }

        if (thousandths > 999) {
            throw new RuntimeException("Fraction too large.");
        }

        // Example: (2, 500) gives 2500, that is 2.5.
        return whole * 1000 + thousandths;
    }

    public static long toInt(long value) {
        // Truncates toward zero: 1999 gives 1, -1500 gives -1.
        return (value / 1000);
    }

    public static long multiply(long a, long b) {
        // Divides out one scale factor: 1500 times 2000 gives 3000, so 1.5 times 2.0 is 3.0.
        return (a * b / 1000);
    }
}
