package style;

/**
 * Vertical alignment of a cell's text, as the editor's toolbar offers it.
 */
public enum VerticalAlignType {
    TOP, CENTER, BOTTOM
}
