// Stand-in for the Xiaomi ad mediation SDK's start listener (the SDK is not rebuilt here).
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
