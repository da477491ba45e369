/*
 * Base activity with one permission helper: it checks a list of runtime permissions and asks the
 * user only for the ones not yet granted.
 */
package com.taltaza.brightseek.activity;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    //检查权限,缺少的权限向用户申请,全部已授权时返回true
    public boolean isPermissionsAllGranted(String[] permArray, int questCode) {
        List<String> needList = new ArrayList<>();
        for (String permission : permArray) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needList.add(permission);
            }
        }
        if (needList.isEmpty()) {
            return true;
        }
        // The answer arrives later in onRequestPermissionsResult under questCode. Returning false
        // means a request was started, not that anything was denied.
        ActivityCompat.requestPermissions(this, needList.toArray(new String[needList.size()]), questCode);
        return false;
    }
}
