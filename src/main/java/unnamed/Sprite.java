package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite sheet with its animations. The sheet's frames (its children) and actions (lists of
 * frames) are read from the layout resource name + ".txt", one element a line:
 * "f id" starts frame id; "b x y w h rrggbb style [label]" adds a placeholder box to it (style 0
 * outlined, 1 filled, 2 label only); "r index x y w h" sets its rect index; "a id frame..." lists
 * the frames of action id. Lines starting with # are comments.
 */
public final class Sprite {
    /**
     * Frame and action ids run below this.
     */
    private static final int MAX_IDS = 256;
    /**
     * The sheets read so far by name, each as {Frame[] frames, int[][] actions}. A sheet never
     * changes, so each is read once and its sprites share it.
     */
    private static Hashtable sheets = new Hashtable();
    private Frame[] frames;
    private int[][] actions;
    private int action = -1;
    private int index;
    private int loops;
    private boolean finished;

    public Sprite(String name) {
        Object[] sheet = (Object[]) sheets.get(name);
        if (sheet == null) {
            sheet = readSheet(name);
            sheets.put(name, sheet);
        }
        frames = (Frame[]) sheet[0];
        actions = (int[][]) sheet[1];
    }

    private static Object[] readSheet(String name) {
        Frame[] frames = new Frame[MAX_IDS];
        int[][] actions = new int[MAX_IDS][];
        String text = read(name + ".txt");
        int id = -1;
        Vector boxes = new Vector();
        Vector colours = new Vector();
        Vector styles = new Vector();
        Vector labels = new Vector();
        Vector rects = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String[] t = split(text.substring(start, end).trim());
            start = end + 1;
            if (t.length == 0 || t[0].startsWith("#")) {
                continue;
            }
            switch (t[0].charAt(0)) {
                case 'f':
                    addFrame(frames, id, boxes, colours, styles, labels, rects);
                    id = Integer.parseInt(t[1]);
                    break;
                case 'b':
                    boxes.addElement(rect(t, 1));
                    colours.addElement(Integer.valueOf(t[5], 16));
                    styles.addElement(Integer.valueOf(t[6]));
                    labels.addElement(t.length > 7 ? t[7] : null);
                    break;
                case 'r':
                    int r = Integer.parseInt(t[1]);
                    if (rects.size() <= r) {
                        rects.setSize(r + 1);
                    }
                    rects.setElementAt(rect(t, 2), r);
                    break;
                case 'a':
                    int[] list = new int[t.length - 2];
                    for (int i = 0; i < list.length; ++i) {
                        list[i] = Integer.parseInt(t[i + 2]);
                    }
                    actions[Integer.parseInt(t[1])] = list;
                    break;
                default:
                    throw new IllegalArgumentException(name + ": " + t[0]);
            }
        }
        addFrame(frames, id, boxes, colours, styles, labels, rects);
        return new Object[] {frames, actions};
    }

    /**
     * Plays action from its first frame, loops times (-1 for ever). Setting the action that is
     * already set keeps its place.
     */
    public final void setFrame(int action, int loops) {
        if (action == this.action) {
            return;
        }
        this.action = action;
        this.loops = loops;
        index = 0;
        finished = false;
    }

    /**
     * Draws the current frame and moves to the next. After the last play the last frame stays.
     */
    public final void draw(Graphics g, int x, int y) {
        getCurrentFrame().draw(g, x, y);
        if (finished) {
            return;
        }
        ++index;
        if (index >= actions[action].length) {
            if (loops == -1 || --loops > 0) {
                index = 0;
            } else {
                index = actions[action].length - 1;
                finished = true;
            }
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Frame i of the current action.
     */
    public final Frame getFrame(int i) {
        return frames[actions[action][i]];
    }

    public final Frame getCurrentFrame() {
        return getFrame(index);
    }

    /**
     * Frame n of the sheet.
     */
    public final Frame getChild(int n) {
        return frames[n];
    }

    /**
     * Makes frame id of what was read for it, and empties the lists for the next frame.
     */
    private static void addFrame(Frame[] frames, int id, Vector boxes, Vector colours, Vector styles, Vector labels, Vector rects) {
        if (id < 0) {
            return;
        }
        Rect[] b = new Rect[boxes.size()];
        boxes.copyInto(b);
        String[] l = new String[b.length];
        labels.copyInto(l);
        Rect[] r = new Rect[rects.size()];
        rects.copyInto(r);
        frames[id] = new Frame(b, ints(colours), ints(styles), l, r);
        boxes.removeAllElements();
        colours.removeAllElements();
        styles.removeAllElements();
        labels.removeAllElements();
        rects.removeAllElements();
    }

    private static int[] ints(Vector values) {
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = ((Integer) values.elementAt(i)).intValue();
        }
        return result;
    }

    private static Rect rect(String[] t, int first) {
        return new Rect(Integer.parseInt(t[first]), Integer.parseInt(t[first + 1]), Integer.parseInt(t[first + 2]), Integer.parseInt(t[first + 3]));
    }

    /**
     * The words of a line, split at single spaces.
     */
    private static String[] split(String line) {
        Vector words = new Vector();
        int start = 0;
        while (start < line.length()) {
            int end = line.indexOf(' ', start);
            if (end < 0) {
                end = line.length();
            }
            if (end > start) {
                words.addElement(line.substring(start, end));
            }
            start = end + 1;
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }

    private static String read(String resource) {
        try {
            InputStream in = Sprite.class.getResourceAsStream(resource);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(resource + ": " + e);
        }
    }
}
