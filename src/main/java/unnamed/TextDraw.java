package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws numbers from a digit strip: one image holding the glyphs 0-9, +, -, / and % side by side.
 * The strip art is missing, so each strip is made once from the system font in its own colour
 * (strip 13 yellow, any other white), as a placeholder.
 */
public final class TextDraw {
    private static final String GLYPHS = "0123456789+-/%";
    private static Image[] strips = new Image[16];
    private static int glyphWidth;
    private static int glyphHeight;

    /**
     * Draws each character of text from the strip, charWidth plus spacing apart, with the
     * anchor's top-left at (x, y). A cell is at least charWidth by charHeight, and as large as the
     * font's glyphs. Characters the strip lacks leave a gap.
     */
    public static void draw(Graphics g, String text, int x, int y, int charWidth, int charHeight, int strip, int spacing, int anchor) {
        Image image = strip(strip);
        int w = Math.max(charWidth, glyphWidth);
        int h = Math.max(charHeight, glyphHeight);
        for (int i = 0; i < text.length(); ++i) {
            int glyph = GLYPHS.indexOf(text.charAt(i));
            if (glyph >= 0) {
                // transform 0 is Sprite.TRANS_NONE
                g.drawRegion(image, glyph * glyphWidth, 0, glyphWidth, glyphHeight, 0, x + i * (w + spacing), y + (h - glyphHeight) / 2, anchor);
            }
        }
    }

    private static Image strip(int id) {
        if (strips[id] == null) {
            Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
            glyphWidth = font.charWidth('0');
            glyphHeight = font.getHeight();
            int width = glyphWidth * GLYPHS.length();
            Image white = Image.createImage(width, glyphHeight);
            Graphics g = white.getGraphics();
            g.setColor(0);
            g.fillRect(0, 0, width, glyphHeight);
            g.setColor(0xFFFFFF);
            g.setFont(font);
            for (int i = 0; i < GLYPHS.length(); ++i) {
                g.drawChar(GLYPHS.charAt(i), i * glyphWidth, 0, Graphics.TOP | Graphics.LEFT);
            }
            int[] rgb = new int[width * glyphHeight];
            white.getRGB(rgb, 0, width, 0, 0, width, glyphHeight);
            int colour = id == 13 ? 0xFFD040 : 0xFFFFFF;
            // How bright a pixel is becomes how opaque it is, so the black around the glyphs is
            // transparent.
            for (int i = 0; i < rgb.length; ++i) {
                rgb[i] = (rgb[i] & 0xFF) << 24 | colour;
            }
            strips[id] = Image.createRGBImage(rgb, width, glyphHeight, true);
        }
        return strips[id];
    }
}
