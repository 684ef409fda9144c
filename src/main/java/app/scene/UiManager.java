package app.scene;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.bounty.menu.BossPreview;
import app.bounty.menu.BossSlot;
import app.bounty.menu.CurrentBossSlot;
import app.bounty.menu.MenuAnimation;
import app.bounty.menu.SelectionFrame;
import app.layout.GridLayout;
import app.layout.LinearLayout;
import app.layout.StretchLayout;
import com.garlevel.util.MathUtil;
import controls.ImageControl;
import controls.TextControl;
import controls.ToggleControl;

/**
 * Builds menus from .menuex files and lays them out. A menu file is big-endian: a u16 node count,
 * then the nodes in depth-first order, each: u8 type (0 group, 1 text, 2 image, 3 button, 10 boss
 * slot, 11 current boss, 12 selection frame, 13 boss preview, 14 star), s16 id, s16 index of the
 * parent (-1 for the root), s16 x, y, w, h in base pixels (w, h 0: size of the content), u8 flags
 * (1 visible, 2 enabled, 4 selectable, 8 ignored, 16 keeps its place, 32 pager), s8 cache slots
 * of the image, pressed image, icon and unchecked icon, s8 cache slot of the font (-1 none),
 * the text as UTF, s16 target id, s8 target step, u16 layout type (0 none) and, for a layout,
 * u16 length and the layout's block.
 */
public final class UiManager {

    private static int baseWidth, baseHeight, screenWidth, screenHeight;

    private UiManager() { }

    /**
     * Builds a menu whose file is laid out for baseWidth x baseHeight on a screen of
     * screenWidth x screenHeight, taking images and fonts from the ResourceCache slots the file
     * names. The menu answers keys and the pointer alike, touch or not.
     */
    public static Screen loadScreen(final byte[] data, final int baseWidth, final int baseHeight,
            final int screenWidth, final int screenHeight, final boolean touch) throws IOException {
        UiManager.baseWidth = baseWidth;
        UiManager.baseHeight = baseHeight;
        UiManager.screenWidth = screenWidth;
        UiManager.screenHeight = screenHeight;
        final ResourceCache cache = ResourceCache.getInstance();
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        final Node[] nodes = new Node[in.readUnsignedShort()];
        for (int i = 0; i < nodes.length; ++i) {
            final int type = in.readUnsignedByte();
            final int id = in.readShort();
            final int parent = in.readShort();
            final int x = in.readShort(), y = in.readShort(), w = in.readShort(), h = in.readShort();
            final int flags = in.readUnsignedByte();
            final int image = in.readByte(), pressed = in.readByte(), icon = in.readByte();
            final int unchecked = in.readByte(), font = in.readByte();
            final String text = in.readUTF();
            final int targetId = in.readShort(), targetStep = in.readByte();
            final int layoutType = in.readUnsignedShort();
            Layout layout = null;
            if (layoutType != 0) {
                final byte[] block = new byte[in.readUnsignedShort()];
                in.readFully(block);
                layout = layoutType == 1007 ? (Layout) new LinearLayout()
                        : layoutType == 1008 ? (Layout) new StretchLayout() : new GridLayout();
                layout.load(new ByteArrayInputStream(block));
                layout.rescale();
            }
            Node n;
            switch (type) {
                case 0:
                    n = new Screen(id);
                    ((Screen) n).layout = layout;
                    ((Screen) n).pager = (flags & 32) != 0;
                    break;
                case 1:
                    n = new TextControl(id, text, cache.getBundle(font));
                    break;
                case 2:
                    n = new ImageControl(id, cache.getImage(image));
                    break;
                case 3:
                    n = new ToggleControl(id, cache.getImage(image), cache.getImage(pressed),
                            cache.getImage(icon), cache.getImage(unchecked));
                    break;
                case 10:
                    n = new BossSlot(id);
                    break;
                case 11:
                    n = new CurrentBossSlot(id);
                    break;
                case 12:
                    n = new SelectionFrame(id);
                    break;
                case 13:
                    n = new BossPreview(id);
                    break;
                default:
                    n = new MenuAnimation(id);
            }
            n.setPosition(scale(x, screenWidth), scale(y, screenHeight));
            n.width = scale(w, screenWidth);
            n.height = scale(h, screenHeight);
            n.baseWidth = w;
            n.baseHeight = h;
            n.visible = (flags & 1) != 0;
            n.enabled = (flags & 2) != 0;
            n.selectable = (flags & 4) != 0;
            n.ignored = (flags & 8) != 0;
            n.layoutData = (flags & 16) != 0 ? n : null;
            n.targetId = targetId;
            n.targetStep = targetStep;
            if (parent >= 0) {
                ((Screen) nodes[parent]).addChild(n);
            }
            nodes[i] = n;
        }
        in.close();
        final Screen root = (Screen) nodes[0];
        refresh(root);
        root.focusFirst();
        return root;
    }

    /**
     * Depth-first search from root (root included); null if no node has the id.
     */
    public static Node findNode(final Node root, final int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); ++i) {
                final Node n = findNode(((ViewGroup) root).getChild(i), id);
                if (n != null) {
                    return n;
                }
            }
        }
        return null;
    }

    /**
     * Lays the screen out again, after texts, images or visibility have changed.
     */
    public static void refresh(final Screen screen) {
        screen.doLayout();
    }

    /**
     * Activates the screen, lays it out and focuses its first node if no focusable node has the
     * focus.
     */
    public static void showScreen(final Screen screen) {
        screen.setActive(true);
        refresh(screen);
        screen.focusFirst();
    }

    public static void deactivate(final Screen screen) {
        screen.setActive(false);
    }

    /**
     * Drops the focus and lays the screen out again.
     */
    public static void reset(final Screen screen) {
        screen.reset();
        refresh(screen);
    }

    /**
     * Gives n the focus of its menu without an event.
     */
    public static void setFocus(final Node n) {
        ((Screen) n.getRoot()).setFocus(n, false);
    }

    public static boolean hitTest(final int x, final int y, final int w, final int h, final int px,
            final int py) {
        return MathUtil.isInside(x, y, w, h, px, py);
    }

    /**
     * Scales a base-resolution value to the screen width, or to the height if screenSize is not
     * the screen width.
     */
    public static int scale(final int value, final int screenSize) {
        final int base = screenSize == screenWidth ? baseWidth : baseHeight;
        return base == 0 ? value : value * screenSize / base;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getAvailableWidth(final ViewGroup container) {
        return container.getWidth();
    }

    public static int measureWidth(final Node n) {
        return n.getWidth();
    }

    public static int measureHeight(final Node n) {
        return n.getHeight();
    }

    /**
     * Reads a signed big-endian value of size bytes.
     */
    public static int readInt(final InputStream is, final int size) throws IOException {
        return readByte(is, size) << (32 - 8 * size) >> (32 - 8 * size);
    }

    /**
     * Reads an unsigned big-endian value of size bytes.
     */
    public static int readByte(final InputStream is, final int size) throws IOException {
        int value = 0;
        for (int i = 0; i < size; ++i) {
            value = (value << 8) | (is.read() & 0xff);
        }
        return value;
    }

    public static boolean readBoolean(final InputStream is) throws IOException {
        return is.read() != 0;
    }

    public static void writeInt(final OutputStream os, final int value, final int size) throws IOException {
        for (int i = size - 1; i >= 0; --i) {
            os.write(value >> (8 * i));
        }
    }

    public static void writeByte(final OutputStream os, final int value, final int size) throws IOException {
        writeInt(os, value, size);
    }

    public static void writeBoolean(final OutputStream os, final boolean value) throws IOException {
        os.write(value ? 1 : 0);
    }
}
