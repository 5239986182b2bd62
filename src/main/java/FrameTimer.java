/**
 * Turns the gap between successive tick calls into a millisecond delta, scaled by the fixed-point
 * timeScale (1.000 by default) and capped at 200, which getDelta then returns; a 50 ms gap at
 * scale 0.5 gives 25.
 */
public final class FrameTimer
{
    private NanoClock clock;
    private long timeScale;
    private long lastTime;
    private long delta;

    public FrameTimer(long timeScale) {
        this.timeScale = timeScale;
        this.clock = new NanoClock();
        lastTime = clock.now();
    }

    public FrameTimer() {
        this(FixedMath.fromParts(1, 0));
    }

    public final void tick() {
        long now = clock.now();
        long diff = now - lastTime;
        lastTime = now;

        delta = FixedMath.toInt(FixedMath
                .multiply(FixedMath.toFixed(diff / 1000000L), timeScale));

        if (delta > 200) {
            delta = 200;
        }
    }

    public final long getDelta() {
        return delta;
    }
}
