/*
 * Passes each received broadcast on to a callback given at construction and ignores the intent
 * itself; with a null callback the broadcast is dropped.
 */
package com.calroro.scifilauncher.util.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BillingReceiver extends BroadcastReceiver {

    /**
     * Action that {@link BroadcastReceiver} intercepts in order to react to
     * purchase updates.
     */
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";
    private final BillingReceiverCallback mListener;

    public BillingReceiver(BillingReceiverCallback pListener) {
        mListener = pListener;
    }

    @Override
    public void onReceive(Context pContext, Intent pLaunchIntent) {
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }

    public static interface BillingReceiverCallback {

        /**
         * Takes no arguments, so the listener learns only that a broadcast arrived, not which
         * intent or extras came with it.
         */
        void receivedBroadcast();
    }

}
