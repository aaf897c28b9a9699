package baseapp.whitetigersoft.ru.baseapplication.Activities.ChooseCountryOrCityActivity;

import android.os.CountDownTimer;

/**
 * Search debounce: when the timer runs out, the last value set is handed to the listener.
 */
public class MyCountDownTimer extends CountDownTimer {

    private final OnMakeRequestListener listener;
    private String value;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, OnMakeRequestListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    /**
     * Only the value set last before the timer finishes is sent. It is null if nothing was set.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The listener must be non-null, since it is called without a check.
        listener.onRequestUpdate(value);
    }
}
