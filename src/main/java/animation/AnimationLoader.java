package animation;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import graphics.Tileset;

/**
 * Reads ".effect" animation sets. Layout (big-endian): u2 animation count; per animation u2 step
 * count; per step s2 x, s2 y, s2 w, s2 h of the drawn box relative to the draw point, u4 ARGB
 * colour (alpha 0 = nothing drawn), u1 rect count, then u1 type, s2 x, y, w, h per rect.
 */
public final class AnimationLoader {
    public static Tileset load(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int[][][] steps = new int[in.readUnsignedShort()][][];
        for (int a = 0; a < steps.length; a++) {
            steps[a] = new int[in.readUnsignedShort()][];
            for (int s = 0; s < steps[a].length; s++) {
                int[] box = { in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readInt() };
                int[] step = new int[5 + in.readUnsignedByte() * 5];
                System.arraycopy(box, 0, step, 0, 5);
                for (int i = 5; i < step.length; i++) {
                    step[i] = (i % 5 == 0) ? in.readUnsignedByte() : in.readShort();
                }
                steps[a][s] = step;
            }
        }
        return new Tileset(steps);
    }
}
