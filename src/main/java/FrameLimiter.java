/**
 * Paces a loop by sleeping once per call to throttle. Each call measures the time since the
 * previous call minus the delay last requested, keeps the latest sampleCount of these lags in a
 * ring with a running sum, and sleeps the frame time less the average lag, floored at zero. A lag
 * above maxLagNanos clears the average and repeats the previous sleep.
 */
public final class FrameLimiter
{
    private final long frameNanos;
    private final int sampleCount;
    private final long maxLagNanos;
    private final long[] samples;
    private int index;
    private int filled;
    private long sleepMillis;
    private long lastNanos;
    private long delayNanos;
    private long sum;

    public FrameLimiter(long frameNanos, int sampleCount, long maxLagNanos) {
        this.frameNanos = frameNanos;
        this.sampleCount = sampleCount;
        this.maxLagNanos = maxLagNanos;

        samples = new long[sampleCount];
        sleepMillis = frameNanos / 1000000L;
        delayNanos = frameNanos;
    }

    public FrameLimiter(long fps) {
        this(FixedMath.toFixed(1000000000L) / fps, 100, 1000000000L);
    }

    public void throttle()
        throws InterruptedException {
        long time = System.currentTimeMillis() * 1000000L;
        long sample = time - lastNanos - delayNanos;
        lastNanos = time;
        // Read before overwriting, so once the ring is full its value can leave the sum.
        long oldest = samples[index];
        samples[index] = sample;
        sum += sample;
        index = (index + 1) % sampleCount;

        if (sample > maxLagNanos) {
            filled = 0;
            sum = 0;
            Thread.sleep(sleepMillis);

            return;
        }

        if (filled == sampleCount) {
            sum -= oldest;
        } else {
            filled++;
        }

        long lag = sum / filled;
        delayNanos = frameNanos - lag;

        if (delayNanos < 0) {
            delayNanos = 0;
        }

        sleepMillis = (delayNanos / 1000000L);
        Thread.sleep(sleepMillis);
    }
}
