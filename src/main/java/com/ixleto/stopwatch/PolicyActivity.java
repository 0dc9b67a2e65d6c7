/*
 * Shows the policy_title and policy_text strings in the activity_policy layout, which it shares
 * with PrivacyActivity; the two screens differ only in the strings they load.
 */
package com.ixleto.stopwatch;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The newer privacy policy that the consent dialog refers to. */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        ((TextView) findViewById(R.id.policy_title)).setText(R.string.policy_title);
        ((TextView) findViewById(R.id.policy_text)).setText(R.string.policy_text);
    }
}
