// Stand-in for the Alipay SDK's PayTask: every payment ends unpaid, answered as cancelled (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};result={};memo={payment not completed}";
    }
}
