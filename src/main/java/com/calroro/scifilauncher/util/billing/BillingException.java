package com.calroro.scifilauncher.util.billing;

/**
 * Exception thrown when something went wrong with in-app billing. It carries
 * an {@link IabResult} made of a response code and a message describing the
 * error.
 */
public class BillingException extends Exception {

    IabResult mResult;

    /**
     * Creates the exception with no cause.
     */
    public BillingException(IabResult r) {
        this(r, null);
    }

    public BillingException(int response, String message) {
        this(new IabResult(response, message));
    }

    public BillingException(IabResult r, Exception cause) {
        // The result's message becomes the exception message, so r must not be null, or this line
        // throws NullPointerException.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public BillingException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the IabResult (and therefore the response code) that was involved
     * in this error.
     */
    public IabResult getResult() {
        return mResult;
    }
}
