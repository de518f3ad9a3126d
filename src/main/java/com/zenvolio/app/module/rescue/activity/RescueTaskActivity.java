/*
 * Takes a club id through its intent and shows it in the app bar title.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * The rescue tasks of the club whose id comes as "club_id".
 */
public class RescueTaskActivity extends AppBarActivity {

    /**
     * "club_id" is the key onCreate reads back.
     */
    public static Intent newIntentWithClubId(Context context, long clubId) {
        Intent intent = new Intent(context, RescueTaskActivity.class);
        intent.putExtra("club_id", clubId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id reads as 0 and gives "救援任务 0"; id 12 gives "救援任务 12".
        setAppBarTitle("救援任务 " + getIntent().getLongExtra("club_id", 0));
    }
}
