// Stand-in for Minecraft's RandomSource: a seedable random source.
package net.minecraft.util;

import java.util.Random;

/**
 * Has only four draws; Minecraft's RandomSource also has nextInt and fork.
 */
public interface RandomSource {
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public long nextLong() { return random.nextLong(); }
            public float nextFloat() { return random.nextFloat(); }
            public double nextDouble() { return random.nextDouble(); }
            public double nextGaussian() { return random.nextGaussian(); }
        };
    }

    long nextLong();

    float nextFloat();

    double nextDouble();

    double nextGaussian();
}
