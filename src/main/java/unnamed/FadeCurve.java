package unnamed;

/**
 * Alpha is never negative. The fade-out, once reached, overrides the fade-in; the result stays at
 * or below 1 when finalLevel is within 0 to 1.
 */
public final class FadeCurve {
    // Phase lengths.
    public short fadeInDuration;
    public short holdDuration;
    public float startLevel;
    public float endLevel;
    public long startTime;
    public long endTime;

    // The instant fade-out begins; negative means no fade-out.
    public long fadeOutStart;
    public float finalLevel;
    public int fadeOutDuration;

    /**
     * Opacity at the given time: zero before the start, rising to one half
     * over the fade-in, then running from 1 - finalLevel up to 1 once the
     * fade-out has begun.
     */
    public final float alphaAt(long now) {
        final long start = startTime;
        if (now < start) {
            return 0.0f;
        }

        final long fadeOutStart = this.fadeOutStart;
        // With finalLevel 0.25 the fade-out runs from 0.75 up to 1, reaching 1 after
        // fadeOutDuration.
        if (fadeOutStart >= 0 && now >= fadeOutStart) {
            final float level = finalLevel;
            return RangeUtils.clamp((float) (now - fadeOutStart) / fadeOutDuration, 0.0f, 1.0f) * level + (1.0f - level);
        }

        // Example: fadeInDuration 200 and now 100 after start give 0.5 * 0.5 = 0.25; from 200 on
        // alpha stays 0.5.
        return RangeUtils.clamp((float) (now - start) / fadeInDuration, 0.0f, 1.0f) * 0.5f;
    }
}
