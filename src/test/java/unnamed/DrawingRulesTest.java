/*
 * Checks two drawing rules inside the running game: a sprite action played once stops on its last
 * frame and stays there, and TextWrap splits Chinese text into lines that fit a width. Both tests
 * draw on an off-screen 240 by 320 image, so no display is needed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class DrawingRulesTest {
    private static Graphics g;

    @BeforeClass
    public static void startEmulator() {
        Emu.start();
        g = Image.createImage(240, 320).getGraphics();
    }

    @Test
    public void playOnceFinishesOnItsLastFrameAndSettingItAgainKeepsItsPlace() {
        Sprite effect = new Sprite("/UI");
        // Count 1 plays action 10 once; calling setFrame again with the same action before each
        // check must not restart it.
        effect.setFrame(10, 1);
        for (int i = 0; i < 7; ++i) {
            effect.draw(g, 0, 0);
            effect.setFrame(10, 1);
            assertFalse(effect.isFinished());
        }
        // The eighth draw ends the action, on frame index 7.
        effect.draw(g, 0, 0);
        assertTrue(effect.isFinished());
        assertSame(effect.getFrame(7), effect.getCurrentFrame());
        // Setting the finished action again keeps it finished rather than replaying it.
        effect.setFrame(10, 1);
        assertTrue(effect.isFinished());
        // another action starts from its first frame; a looping one never finishes
        effect.setFrame(12, -1);
        for (int i = 0; i < 5; ++i) {
            effect.draw(g, 0, 0);
        }
        assertFalse(effect.isFinished());
        assertSame(effect.getChild(12), effect.getCurrentFrame());
    }

    @Test
    public void wrapBreaksChineseTextIntoLinesThatFit() {
        Font font = KeyState.font;
        String text = "能量不足，是否购买能量不足，是否购买";
        // Eighteen characters at width 100 must need more than one line.
        String[] lines = TextWrap.wrap(font, text, 100);
        assertTrue(lines.length > 1);
        StringBuilder joined = new StringBuilder();
        for (String line : lines) {
            assertTrue(line, font.stringWidth(line) <= 100);
            joined.append(line);
        }
        // Joining the lines gives the text back, so wrapping drops and repeats nothing.
        assertEquals(text, joined.toString());
        assertEquals(1, TextWrap.wrap(font, "升级", 100).length);
        // a character wider than the width still gets a line of its own
        assertEquals(2, TextWrap.wrap(font, "升级", 1).length);
        assertEquals("", TextWrap.wrap(font, "", 100)[0]);
    }
}
