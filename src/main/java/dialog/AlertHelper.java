package dialog;

/**
 * Holder of the one button listener of AppContext.alert and confirm.
 */
public class AlertHelper {

    public interface ClickListener {
        void onClick();
    }
}
