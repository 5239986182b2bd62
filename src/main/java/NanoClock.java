/**
 * Gives a nanosecond time from the millisecond system clock that keeps moving between ticks. The
 * last 100 readings sit in a ring that yields an average step per call; a reading equal to or
 * behind the previous one adds that step to the result, while a newer one raises the result to at
 * least that reading. A gap or an average above 100 ms restarts the ring.
 */
public final class NanoClock
{
    private final int capacity = 100;
    private long[] times;
    private long lastTime;
    private int index;
    private long total;
    private boolean wrapped;
    private long averageStep;

    public NanoClock() {
        times = new long[capacity];
    }

    public long now() {
        long timeNanos = System.currentTimeMillis() * 1000000L;

        if (wrapped) {
            averageStep = (timeNanos - times[index]) / capacity;
        } else {
            averageStep = index == 0
                ? 0
                : ((timeNanos - times[0]) / index);

            if (index == capacity - 1) {
                wrapped = true;
            }
        }

        if ((averageStep > 100000000L) || (timeNanos > lastTime + 100000000L)) {
            averageStep = 0;
            index = 0;
            wrapped = false;
        }

        times[index] = timeNanos;
        index = (index + 1) % capacity;

        if (timeNanos > lastTime) {
            if (timeNanos > total) {
                total = timeNanos;
            }
        } else {
            total += averageStep;
        }

        lastTime = timeNanos;

        return total;
    }
}
