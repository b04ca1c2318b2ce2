package model;

/**
 * A colour of a cell part (text, background, border). "Auto" means the workbook's default: no
 * colour is written, and it is drawn as black text, no fill, or a black border.
 */
public class ColorConfig {

    private final int color;
    private final boolean auto;

    public ColorConfig() {
        this.color = 0xFF000000;
        this.auto = true;
    }

    public ColorConfig(int color) {
        this.color = color | 0xFF000000;
        this.auto = false;
    }

    public int getColor() {
        return color;
    }

    public boolean isAuto() {
        return auto;
    }

    /**
     * Two auto colours are the same; otherwise both must be set and have the same RGB.
     */
    public boolean isSame(ColorConfig other) {
        if (other == null) {
            return auto;
        }
        if (auto || other.auto) {
            return auto == other.auto;
        }
        return (color & 0xFFFFFF) == (other.color & 0xFFFFFF);
    }
}
