package com.melsatra.insta360.arutils.lens;

/**
 * The lens layout of a dual-fisheye frame, read from an offset string
 * "N_[a_b_r_yaw_pitch_roll]xN_width_height", e.g.
 * "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440".
 * In each lens group the first value is the circle centre's row (y) and the second its column
 * (x): the default offset puts the two circles side by side, at x 717 and x 2160 of a 2880 x 1440
 * frame.
 */
public class Texture2 {
    private final Lens[] lenses;
    private final int width;
    private final int height;

    private Texture2(Lens[] lenses, int width, int height) {
        this.lenses = lenses;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns null when the string is not an offset of that form.
     */
    public static Texture2 create(String offset) {
        if (offset == null) {
            return null;
        }
        String[] values = offset.trim().split("_");
        try {
            int count = Integer.parseInt(values[0]);
            if (count < 1 || values.length != 1 + 6 * count + 2) {
                return null;
            }
            int width = Math.round(Float.parseFloat(values[values.length - 2]));
            int height = Math.round(Float.parseFloat(values[values.length - 1]));
            if (width <= 0 || height <= 0) {
                return null;
            }
            Lens[] lenses = new Lens[count];
            for (int i = 0; i < count; i++) {
                float[] v = new float[6];
                for (int j = 0; j < 6; j++) {
                    v[j] = Float.parseFloat(values[1 + 6 * i + j]);
                }
                lenses[i] = new Lens(v[1], v[0], v[2], v[3], v[4], v[5], width, height);
            }
            return new Texture2(lenses, width, height);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getLensCount() {
        return lenses.length;
    }

    public Lens getLens(int index) {
        return lenses[index];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "Texture2{" + lenses.length + " lenses, " + width + "x" + height + "}";
    }
}
