package baseapp.whitetigersoft.ru.baseapplication.Model.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TextHelperTest {

    @Test
    public void ageTakesTheRussianPluralOfYears() {
        assertEquals(" год", TextHelper.generatePostfixReviews(1));
        assertEquals(" года", TextHelper.generatePostfixReviews(2));
        assertEquals(" лет", TextHelper.generatePostfixReviews(5));
    }
}
