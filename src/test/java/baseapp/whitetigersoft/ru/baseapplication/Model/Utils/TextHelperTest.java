/*
 * Checks the Russian year suffix for 1, 2 and 5, the three plural forms, each with a leading
 * space.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TextHelperTest {

    @Test
    public void ageTakesTheRussianPluralOfYears() {
        assertEquals(" год", TextHelper.generatePostfixYears(1));
        assertEquals(" года", TextHelper.generatePostfixYears(2));
        assertEquals(" лет", TextHelper.generatePostfixYears(5));
    }
}
