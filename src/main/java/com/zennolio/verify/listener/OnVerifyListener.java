package com.zennolio.verify.listener;

/**
 * Receives one outcome per verification: true when passed, false when failed.
 */
public interface OnVerifyListener {

    /**
     * 验证结果
     * @param result true 验证通过，false 验证失败
     */
    void onResult(boolean result);
}
