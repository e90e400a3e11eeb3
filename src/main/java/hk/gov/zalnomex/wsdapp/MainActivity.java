/*
 * Stores each newly created instance in a static field, where IntentModule reads the launch
 * intent.
 */
package hk.gov.zalnomex.wsdapp;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    public static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
    }
}
