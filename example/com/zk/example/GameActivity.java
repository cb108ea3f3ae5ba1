/*
 * Hosts the example game and relays every lifecycle, new-intent, saved-state, activity-result and
 * permission-result callback to the matching static ZKChannelInterface method, passing itself as
 * the activity. Each override calls super first, so Android's own handling is done before the SDK
 * sees the event.
 */
package com.zk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zk.chameleon.channel.ZKChannelInterface;

/**
 * The game's part and no more: a plain Activity that forwards its lifecycle, activity results and
 * permission results to the SDK, as a game does.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In ExampleRun, this forwarded onCreate is where the protocol dialog appears.
        ZKChannelInterface.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZKChannelInterface.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZKChannelInterface.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZKChannelInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZKChannelInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZKChannelInterface.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZKChannelInterface.onDestroy(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ZKChannelInterface.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZKChannelInterface.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities the SDK starts reach it through this call.
        ZKChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This relay is how AndroidSide.answerPermissionRequest's answer reaches the SDK during
        // init.
        ZKChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
