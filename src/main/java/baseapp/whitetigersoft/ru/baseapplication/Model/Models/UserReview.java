/*
 * Describes a review one user leaves about another: a review type, a target user id, an integer
 * value and an optional comment. Static helpers pair the partner description codes and the
 * complaint codes with localized labels.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Models;

import android.content.Context;
import android.util.Pair;

import baseapp.whitetigersoft.ru.baseapplication.R;

import java.util.ArrayList;

public class UserReview extends BaseModel {
    //userDescriptions

    public static final Integer PARTNER_GRUBBY = 1;
    public static final Integer PARTNER_UNPLEASANT = 2;
    public static final Integer PARTNER_NORMAL = 3;
    public static final Integer PARTNER_PLEASANT = 4;
    public static final Integer PARTNER_VERY_NICE = 5;

    //complaints

    public static final Integer RUDE_BEHAVIOUR = 1;
    public static final Integer EXTORTS_MONEY = 2;
    public static final Integer FAKE_ACCOUNT = 3;
    public static final Integer NO_DESCRIPTION = 4;


    public static final Integer TYPE_COMPLAINT = 1;
    public static final Integer TYPE_PHOTO_RATING = 2;
    public static final Integer TYPE_ASSESSMENT_AT_MEETING = 3;
    public static final Integer TYPE_PARTNER_RATING = 4;


    private Integer toUserId;


    private Integer reviewType;

    /**
     * Поле для комментариев, например с описанием причины жалобы.
     */
    private String comment;
    private Integer value;

    public Integer getReviewType() {
        return reviewType;
    }

    public Integer getToUserId() {
        return toUserId;
    }

    public Integer getValue() {
        return value;
    }

    public String getComment() {
        return comment;
    }


    public UserReview() {
    }

    /**
     * Builds a new list on each call, ordered from code 1 to 5, with labels resolved from the
     * given context's string resources.
     */
    public static ArrayList<Pair<Integer, String>> getUserDescriptions(Context context) {
        ArrayList<Pair<Integer, String>> userDescriptions = new ArrayList<>();
        userDescriptions.add(new Pair<>(PARTNER_GRUBBY, context.getString(R.string.string_grubby)));
        userDescriptions.add(new Pair<>(PARTNER_UNPLEASANT, context.getString(R.string.string_unpleasant)));
        userDescriptions.add(new Pair<>(PARTNER_NORMAL, context.getString(R.string.string_normal)));
        userDescriptions.add(new Pair<>(PARTNER_PLEASANT, context.getString(R.string.string_pleasant)));
        userDescriptions.add(new Pair<>(PARTNER_VERY_NICE, context.getString(R.string.string_very_pleasant)));

        return userDescriptions;
    }

    /**
     * Same approach for the four complaint reasons, codes 1 to 4 in order.
     */
    public static ArrayList<Pair<Integer, String>> getComplainReasons(Context context) {
        ArrayList<Pair<Integer, String>> complaints = new ArrayList<>();
        complaints.add(new Pair<>(RUDE_BEHAVIOUR, context.getString(R.string.string_rude_behaviour)));
        complaints.add(new Pair<>(EXTORTS_MONEY, context.getString(R.string.string_extorts_money)));
        complaints.add(new Pair<>(FAKE_ACCOUNT, context.getString(R.string.string_fake_account)));
        complaints.add(new Pair<>(NO_DESCRIPTION, context.getString(R.string.string_title_no_description)));
        return complaints;
    }


}
