package com.zenvolio.app.module.map.activity;

import com.zenvolio.app.module.runing.activity.CyclingRecordActivity;

/**
 * The entry of the cycling tracker, as AppApplication.startRunActivity opens it: the cycling home.
 */
public class MainRunActivity extends CyclingRecordActivity {
}
