/*
 * Checks three runtime permissions and asks Android only for those not yet granted. It then
 * finishes with RESULT_OK and a boolean extra, hasPermission, which is true only when every asked
 * permission was granted. onCreate answers at once if nothing is lacking; otherwise
 * onRequestPermissionsResult answers when the prompt returns. answer is the single place that sets
 * the result and finishes, so the caller must read the extra rather than the result code.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

// 申请缺少的权限，返回 RESULT_OK 与 hasPermission（是否全部获得）
public class RequestPermissionActivity extends Activity {
    /**
     * Lets onRequestPermissionsResult ignore answers to requests this activity did not make.
     */
    private static final int PERMISSION_REQUEST_CODE = 1024;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> lackedPermission = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            // Builds the list of lacking permissions, e.g. only WRITE_EXTERNAL_STORAGE and
            // ACCESS_FINE_LOCATION if phone state is already granted.
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(permission);
            }
        }
        // With nothing lacking no prompt opens, and the activity finishes inside onCreate.
        if (lackedPermission.isEmpty()) {
            answer(true);
        } else {
            // Only the lacking permissions are asked for, so the grant results below cover just
            // those.
            ActivityCompat.requestPermissions(this, lackedPermission.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes leave the activity open without answering.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // An empty results array counts as denied; otherwise every entry must be granted, e.g.
        // {granted, denied} folds to false.
        boolean hasPermission = grantResults.length > 0;
        for (int result : grantResults) {
            hasPermission &= result == PackageManager.PERMISSION_GRANTED;
        }
        answer(hasPermission);
    }

    private void answer(boolean hasPermission) {
        // The extra name hasPermission is what the caller reads; the result code is RESULT_OK
        // whether or not the permissions were granted.
        setResult(RESULT_OK, new Intent().putExtra("hasPermission", hasPermission));
        finish();
    }
}
