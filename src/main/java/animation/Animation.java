package animation;

import javax.microedition.lcdui.Graphics;

/**
 * One playing instance of a .effect animation: each step is a box of one colour relative to the
 * draw point, with typed rects. Drawing with a boolean loop advances one step per call; a play
 * without loop stays on its last step and is then finished.
 */
public class Animation {
    private int[][] steps;
    private int step;
    private boolean finished;
    private boolean tinted;
    private int tint;

    public Animation() {
        steps = new int[0][];
    }

    public Animation(int[][] steps) {
        this.steps = steps;
    }

    public void draw(Graphics g, int x, int y, boolean loop) {
        draw(g, x, y, loop, 0, 0, 0, 0);
    }

    /**
     * Draws the given step without advancing.
     */
    public void draw(Graphics g, int x, int y, int step) {
        paintStep(g, x, y, step, false, 0, 0);
    }

    /**
     * Draws the current step turned by angle (degrees, 0 = as stored, clockwise on screen), grown
     * by scalePct percent and moved by (dx, dy), then advances.
     */
    public void draw(Graphics g, int x, int y, boolean loop, int angle, int scalePct, int dx, int dy) {
        paintStep(g, x + dx, y + dy, step, false, angle, scalePct);
        advance(loop);
    }

    /**
     * As the looping draw; a non-zero mode mirrors the step left to right.
     */
    public void draw(Graphics g, int x, int y, int mode, int angle, int scalePct, int dx, int dy) {
        paintStep(g, x + dx, y + dy, step, mode != 0, angle, scalePct);
        advance(true);
    }

    /**
     * Copies into out the index-th rect of the given type at the step, as x, y, w, h grown by
     * scalePct percent. A rect the step does not list is empty (all 0).
     */
    public void loadData(int type, int step, int index, int[] out, int scalePct) {
        int[] s = steps[step];
        out[0] = out[1] = out[2] = out[3] = 0;
        for (int i = 5; i < s.length; i += 5) {
            if (s[i] == type && index-- == 0) {
                for (int j = 0; j < 4; j++) {
                    out[j] = s[i + 1 + j] * (100 + scalePct) / 100;
                }
                return;
            }
        }
    }

    /**
     * The current step, 0-based.
     */
    public int getFrame() {
        return step;
    }

    public boolean isFinished() {
        return finished;
    }

    public void reset() {
        step = 0;
        finished = false;
    }

    /**
     * Boxes are drawn in this colour from now on instead of their own.
     */
    public void setTint(int rgb) {
        tinted = true;
        tint = rgb;
    }

    private void advance(boolean loop) {
        if (step + 1 < steps.length) {
            ++step;
        } else if (loop) {
            step = 0;
        } else {
            finished = true;
        }
    }

    private void paintStep(Graphics g, int x, int y, int index, boolean mirror, int angle, int scalePct) {
        int[] s = steps[index];
        if ((s[4] >>> 24) == 0) {
            return;
        }
        int bx = mirror ? -s[0] - s[2] : s[0];
        int by = s[1];
        int bw = s[2];
        int bh = s[3];
        if (angle != 0) {
            // Turn the box centre about the draw point; a box turned nearer 90 than 0 degrees
            // swaps its sides.
            double r = Math.toRadians(angle);
            int cx = 2 * bx + bw;
            int cy = 2 * by + bh;
            int rx = (int) (cx * Math.cos(r) - cy * Math.sin(r));
            int ry = (int) (cx * Math.sin(r) + cy * Math.cos(r));
            int quarter = ((angle % 180) + 180) % 180;
            if (quarter > 45 && quarter < 135) {
                bw = s[3];
                bh = s[2];
            }
            bx = (rx - bw) / 2;
            by = (ry - bh) / 2;
        }
        g.setColor(tinted ? tint : s[4]);
        g.fillRect(x + bx * (100 + scalePct) / 100, y + by * (100 + scalePct) / 100, bw * (100 + scalePct) / 100,
                bh * (100 + scalePct) / 100);
    }
}
