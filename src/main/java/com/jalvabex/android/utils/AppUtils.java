package com.jalvabex.android.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class AppUtils {

    /**
     * 请求权限
     * @param activity
     * @param permission 权限
     * @param requestCode 区分权限的标识符
     * @return true 有权限 false 没权限
     */
    public static boolean checkSelfPermission(Activity activity,String permission,int requestCode){

        boolean hasPermission=true;
        // Below API 23, permissions are granted at install time, so true is returned without
        // asking.
        if (android.os.Build.VERSION.SDK_INT >= 23) {//判断版本
            //判断当前Activity是否已经获得了该权限
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermission=false;
            }
            // The request is asynchronous. False is returned at once, and the answer arrives later
            // in onRequestPermissionsResult with the same requestCode.
            if (!hasPermission){
                //申请权限，系统会弹出权限许可对话框
                activity.requestPermissions(
                        new String[]{permission}, requestCode);
            }
        }

        return hasPermission;

    }

    /**
     * 请求权限
     * @param fragment
     * @param permission 权限
     * @param requestCode 区分权限的标识符
     * @return true 有权限 false 没权限
     */
    public static boolean checkSelfPermission(Fragment fragment, String permission, int requestCode){

        boolean hasPermission=true;
        if (android.os.Build.VERSION.SDK_INT >= 23) {//判断版本
            //判断当前Activity是否已经获得了该权限
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermission=false;
            }
            if (!hasPermission){
                //申请权限，系统会弹出权限许可对话框
                fragment.requestPermissions(
                        new String[]{permission}, requestCode);
            }
        }

        return hasPermission;
    }


}
