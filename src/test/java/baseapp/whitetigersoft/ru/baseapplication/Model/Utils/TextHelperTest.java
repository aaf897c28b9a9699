package baseapp.whitetigersoft.ru.baseapplication.Model.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TextHelperTest {

    @Test
    public void ageTakesTheRussianPluralOfYears() {
        int[] ages = {1, 21, 101, 2, 3, 4, 22, 34, 5, 11, 12, 14, 19, 20, 25, 111, 112};
        String[] words = {"год", "год", "год", "года", "года", "года", "года", "года", "лет", "лет", "лет", "лет", "лет", "лет", "лет", "лет", "лет"};
        for (int i = 0; i < ages.length; i++) {
            assertEquals(ages[i] + " " + words[i], ages[i] + TextHelper.generatePostfixReviews(ages[i]));
        }
        assertEquals(" лет", TextHelper.generatePostfixReviews(null));
    }
}
