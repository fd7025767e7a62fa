/*
 * Two-method callback, one for a successful verification and one for a failed one.
 */
package com.zennolio.verify.listener;

public interface VerifyAfterListern {

    public void verifySuccessfully();

    public void verificationFailed();

}
