package com.zenvolio.core.util.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Knows the app's personal page, so core code can open a role's profile.
 */
public class PersonalPageManager {

    private static Class<? extends Activity> personalPageActivity;

    public static void setPersonalPageActivity(Class<? extends Activity> clazz) {
        personalPageActivity = clazz;
    }

    public static Intent newIntent(Context context, long rid) {
        Intent intent = new Intent(context, personalPageActivity);
        intent.putExtra("rid", rid);
        return intent;
    }

    /** isWorld: the profile is opened from the world interest. */
    public static Intent newIntent(Context context, long rid, boolean isWorld) {
        Intent intent = newIntent(context, rid);
        intent.putExtra("is_world", isWorld);
        return intent;
    }
}
