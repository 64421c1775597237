package elmero.uiframe.baseactivity;

/**
 * A saved state of a title bar, kept on the bar's holder stack.
 */
public class TitleBarHolder {
}
