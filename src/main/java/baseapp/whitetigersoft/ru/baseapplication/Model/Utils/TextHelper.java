package baseapp.whitetigersoft.ru.baseapplication.Model.Utils;

public class TextHelper {

    /**
     * The Russian word for years that goes after the number: 1 год, 2 года, 5 лет.
     */
    public static String generatePostfixYears(Integer count) {
        // Null counts as 0. Only the last two digits matter: 21 gives " год", 111 gives " лет",
        // 122 gives " года".
        int n = count == null ? 0 : Math.abs(count) % 100;
        if (n % 10 == 1 && n != 11) {
            return " год";
        }
        if (n % 10 >= 2 && n % 10 <= 4 && (n < 12 || n > 14)) {
            return " года";
        }
        return " лет";
    }
}
