package picker;

/**
 * Takes the colour picked with the picker's OK button.
 */
public interface ColorPickListener {
    void onColorPicked(int color);
}
