package com.nj.wellsign.young.verticalScreen.hq.manager.plat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the vertical signing screens: hands the activity's life-cycle calls on to the onHq*
 * methods that the screens override (each override calls super first).
 */
public class HqFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onHqCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onHqResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onHqPause();
    }

    @Override
    protected void onDestroy() {
        onHqDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onHqNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onHqActivityResult(requestCode, resultCode, data);
    }

    protected void onHqCreate(Bundle savedInstanceState) {
    }

    protected void onHqResume() {
    }

    protected void onHqPause() {
    }

    protected void onHqDestroy() {
    }

    protected void onHqNewIntent(Intent intent) {
    }

    protected void onHqActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
