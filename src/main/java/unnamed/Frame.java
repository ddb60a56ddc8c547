package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One frame of a sprite sheet: the rects that screens lay themselves out by, and boxes that stand
 * in for the missing art. A box is filled, outlined or only its label, in its own colour; drawing
 * leaves the Graphics' colour and font as they were, as drawing an image would.
 */
public final class Frame {
    private static final int OUTLINE = 0;
    private static final int FILLED = 1;
    private Rect[] boxes;
    private int[] colours;
    private int[] styles;
    private String[] labels;
    private Rect[] rects;

    Frame(Rect[] boxes, int[] colours, int[] styles, String[] labels, Rect[] rects) {
        this.boxes = boxes;
        this.colours = colours;
        this.styles = styles;
        this.labels = labels;
        this.rects = rects;
    }

    /**
     * Draws the frame with its origin at (x, y).
     */
    public final void draw(Graphics g, int x, int y) {
        int colour = g.getColor();
        Font font = g.getFont();
        for (int i = 0; i < boxes.length; ++i) {
            Rect b = boxes[i];
            g.setColor(colours[i]);
            switch (styles[i]) {
                case FILLED:
                    g.fillRect(x + b.x, y + b.y, b.w, b.h);
                    g.setColor(0xFFFFFF);
                    break;
                case OUTLINE:
                    g.drawRect(x + b.x, y + b.y, b.w - 1, b.h - 1);
                    break;
                default:
                    break;
            }
            if (labels[i] != null) {
                Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(small);
                g.drawString(labels[i], x + b.x + b.w / 2, y + b.y + (b.h - small.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
            }
        }
        g.setColor(colour);
        g.setFont(font);
    }

    /**
     * Draws the frame with the top-left of its first box at (x, y).
     */
    public final void drawChild(Graphics g, int x, int y) {
        draw(g, x - boxes[0].x, y - boxes[0].y);
    }

    public final Rect[] getRects() {
        return rects;
    }
}
