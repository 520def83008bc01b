package cn.org.bjca.signet.component.core.keyboard;

/**
 * Values of the pref "KEYBOARD_RESET_SHOW": whether the PIN keyboard offers its reset key.
 */
public interface KeyBoardConsts {

    String KEYBOARD_SHOW_TRUE = "true";

    String KEYBOARD_SHOW_FALSE = "false";
}
