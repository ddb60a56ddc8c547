package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. GameCore calls update then paint on the current screen every tick.
 */
public interface Screen {
    /**
     * Loads what the screen draws; GameCore calls it before the screen is first painted.
     */
    void init();

    void update();

    void paint(Graphics g);

    void load(DataInputStream in);

    /**
     * Receives every key press on the canvas. The screens here read keys through KeyState.
     */
    void handleEvent(InputEvent e);
}
