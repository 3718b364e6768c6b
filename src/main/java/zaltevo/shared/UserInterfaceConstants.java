package zaltevo.shared;

/**
 * Names of the numbers that MessageBox, MessagePanel and DialogPanel take, and the labels of the
 * standard buttons. The labels are compared by reference, so each one is a single constant.
 */
public interface UserInterfaceConstants
{
    // Button sets of a DialogPanel.
    int OK_CANCEL_BUTTONS = 2;
    int CLOSE_BUTTON_ONLY = 3;
    int NO_BUTTONS = 6;

    // Button sets that only a MessagePanel takes, besides the three above.
    int OK_PANEL_BUTTON = 1;
    int YES_NO_PANEL_BUTTONS = 5;

    // Message types of a MessageBox or MessagePanel.
    int WARNING_MESSAGE = 2;
    int INFORMATION_MESSAGE = 3;
    /**
     * 18, not 4: ERROR_PANEL_MESSAGE is a separate error type that only a MessagePanel takes.
     */
    int ERROR_MESSAGE = 18;

    // Message types that only a MessagePanel takes: no icon, and the error icon.
    int PLAIN_MESSAGE = 0;
    int ERROR_PANEL_MESSAGE = 4;

    // Button sets of a MessageBox or MessagePanel.
    int OK_BUTTON = 4;
    /**
     * Values repeat across groups (OK_HELP_BUTTONS and YES_NO_PANEL_BUTTONS are both 5), so a
     * number has meaning only for the parameter it is passed as.
     */
    int OK_HELP_BUTTONS = 5;
    int OK_CANCEL_OPTION = 7;
    int YES_NO_BUTTONS = 8;
    int YES_NO_CANCEL_BUTTONS = 19;
    int CANCEL_BUTTON_ONLY = 20;
    int YES_NO_HELP_BUTTONS = 23;
    int EXECUTE_EDIT_CLOSE_BUTTONS = 27;

    // Which button of a MessageBox has the focus first.
    int FIRST_BUTTON_DEFAULT = 10;
    int SECOND_BUTTON_DEFAULT = 11;

    // Responses of a MessageBox (OK and YES also name the default button).
    int OK_RESPONSE = 13;
    int YES_RESPONSE = 14;
    int CANCEL_RESPONSE = 15;
    int NO_RESPONSE = 16;
    int EXECUTE_RESPONSE = 29;
    int EDIT_RESPONSE = 28;

    // Labels and mnemonics of the standard buttons.
    String OK_LABEL = "OK";
    /**
     * OK and Cancel carry a space instead of a letter as their mnemonic.
     */
    char OK_MNEMONIC = ' ';
    String CANCEL_LABEL = "Cancel";
    char CANCEL_MNEMONIC = ' ';
    String CLOSE_LABEL = "Close";
    char CLOSE_MNEMONIC = 'C';
    String YES_LABEL = "Yes";
    char YES_MNEMONIC = 'Y';
    String NO_LABEL = "No";
    char NO_MNEMONIC = 'N';
    String HELP_LABEL = "Help";
    char HELP_MNEMONIC = 'H';
    String EXECUTE_LABEL = "Execute";
    char EXECUTE_MNEMONIC = 'x';
    String EDIT_LABEL = "Edit";
    char EDIT_MNEMONIC = 'E';
}
