package standin;

import android.util.Log;

/**
 * Stand-in for the payment provider (billing service), which this build cannot reach.
 * No money moves: every payment is reported unpaid unless a test calls {@link #setPaid(boolean)}.
 */
public class PaymentProvider {
    private static volatile boolean paid = false;

    /** For tests only: makes later {@link #pay} calls report the payment as made (or not). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Returns whether the payment for this trade was made. */
    public static boolean pay(String tradeNo, float fee) {
        boolean result = paid;
        Log.i("PaymentProvider", "pay tradeNo=" + tradeNo + " fee=" + fee + " -> " + (result ? "paid" : "unpaid"));
        return result;
    }
}
