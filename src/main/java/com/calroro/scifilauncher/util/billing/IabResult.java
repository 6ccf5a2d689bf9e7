package com.calroro.scifilauncher.util.billing;

/**
 * Result of an in-app billing operation: a response code and a message describing it.
 */
public class IabResult {
    /**
     * Package-private, so other classes in the billing package can read and change them directly.
     */
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }
}
