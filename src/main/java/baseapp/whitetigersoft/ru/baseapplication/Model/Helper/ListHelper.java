/*
 * Null-tolerant emptiness check: a null list counts as empty, just like one with no elements.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Helper;

import java.util.List;

public class ListHelper {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
