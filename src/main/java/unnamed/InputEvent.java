package unnamed;

/**
 * A key press, as the canvas hands it to the current screen.
 */
public final class InputEvent {
    public int keyCode;

    public InputEvent(int keyCode) {
        this.keyCode = keyCode;
    }
}
