/*
 * Static format checks for the account fields; each one returns false for null.
 */
package validate;

public class InputValidator {

    public static boolean isPhone(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isPhoneOrEmail(String text) {
        return isPhone(text) || isEmail(text);
    }

    /**
     * A password must be longer than 6 characters.
     */
    public static boolean isPassword(String text) {
        // The length must be over 6, so "123456" fails and "secret12" passes.
        return text != null && text.length() > 6;
    }
}
