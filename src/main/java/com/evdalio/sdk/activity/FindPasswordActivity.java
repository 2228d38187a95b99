/*
 * Hosts one password-recovery fragment over the whole content area. It shows QuestionFindFragment
 * when the intent's type extra is question, and MobileFindFragment for any other value or none.
 * The chosen fragment gets the userName extra as an argument.
 */
package com.evdalio.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evdalio.sdk.activity.fragment.MobileFindFragment;
import com.evdalio.sdk.activity.fragment.QuestionFindFragment;
import com.sp.sdk.core.MainSDK;

public class FindPasswordActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The game config is loaded before super.onCreate, so it is in place when super recreates
        // restored fragments.
        MainSDK.loadGameConfig(this);
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            Fragment fragment = "question".equals(getIntent().getStringExtra("type"))
                    ? new QuestionFindFragment() : new MobileFindFragment();
            Bundle args = new Bundle();
            args.putString("userName", getIntent().getStringExtra("userName"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
