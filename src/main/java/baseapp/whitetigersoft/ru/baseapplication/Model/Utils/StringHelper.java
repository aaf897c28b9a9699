/*
 * Small null-aware string checks and a phone-number cleaner.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Utils;

public class StringHelper {
    /**
     * Result codes of isEquals. IS_NULL is returned when either side is null, even when both are.
     */
    public static int IS_NULL = 1, NOT_EQUALS = 2, IS_EQUALS = 0;

    public static int isEquals(String a, String b) {
        if (a == null || b == null) {
            return IS_NULL;
        }
        if (a.equals(b)) {
            return IS_EQUALS;
        } else {
            return NOT_EQUALS;
        }
    }

    /**
     * Whitespace is not trimmed here, so "  " is not empty, while the CharSequence overload below
     * treats it as empty. A String argument always selects this overload.
     */
    static public boolean isEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(CharSequence argCharSequence) {
        if (argCharSequence == null) {
            return true;
        }
        return argCharSequence.toString().trim().length() == 0;
    }

    static public String normalizePhoneNumber(String phone) {
        // Keeps ASCII digits only, so "+7 (912) 345" becomes "7912345". A null phone throws.
        return phone.replaceAll("[^0-9]", "");
    }
}
