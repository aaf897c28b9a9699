package baseapp.whitetigersoft.ru.baseapplication.Model.Helper;

public class NumberHelper {

    /**
     * Gives 0 for null, empty or non-numeric text.
     */
    public static int parseInt(String value) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; values outside the int range
            // also give 0.
            return Integer.parseInt(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
