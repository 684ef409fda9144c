package entities;

import javax.microedition.lcdui.Graphics;

/**
 * One dart of an EnemyWave: a box that moves right by its speed on every update, with a shadow
 * on the line it started on.
 */
public final class Dart {
    private int facing;
    private int x;
    private int y;
    private int speed;

    public Dart(int facing) {
        this.facing = facing;
    }

    public void init(int x, int y, int speed) {
        this.x = x;
        this.y = y;
        this.speed = speed;
    }

    public void update() {
        x += speed;
    }

    public int getX() {
        return x;
    }

    /**
     * Facing 1 draws the point on the right, 0 on the left.
     */
    public void paint(Graphics g) {
        g.setColor(0x804000);
        g.fillRect(x - 8, y - 14, 16, 4);
        g.setColor(0xc0c0c0);
        g.fillRect(facing == 1 ? x + 8 : x - 12, y - 14, 4, 4);
    }

    public void paintShadow(Graphics g) {
        g.setColor(0x303030);
        g.fillRect(x - 8, y - 2, 16, 2);
    }
}
