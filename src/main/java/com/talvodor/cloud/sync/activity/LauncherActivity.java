package com.talvodor.cloud.sync.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvodor.cloud.sync.MainActivity;

/**
 * 启动页: the app's launcher. It opens the main screen and finishes. TIpUtil.brackApp and
 * reStartApp start it again to bring the app back up.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapped on the home screen while the app's task is running: the task comes to the front
        // as it was, nothing new is opened.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        Intent main = new Intent(this, MainActivity.class);
        startActivity(main);
        finish();
    }
}
