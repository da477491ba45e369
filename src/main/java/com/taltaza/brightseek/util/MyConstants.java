/*
 * Holds app-wide constants: runtime-permission request codes, the server base URL, WeChat and
 * Easemob keys, intent or type keys, SharedPreferences keys for the logged-in user, and the
 * permission list to request. It also holds one mutable static, the WeChat API handle, which
 * WXEntryActivity reads when a WeChat callback arrives.
 */
package com.taltaza.brightseek.util;

import android.Manifest;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class MyConstants {

    /**
     * Request codes are distinct small integers, so a permission result can be matched back to the
     * request that caused it.
     */
    public static final int  QUEST_CODE_LOCTION =1 ;
    public static final int  QUEST_CODE_SEND_SMS =2 ;
    public static final int  QUEST_CODE_CAMERA =3 ;
    public static final int  QUEST_CODE_ALL =4 ;
    public static final int  QUEST_CODE_CALL_PHONE =5 ;

    /**
     * Ends with a slash, because callers such as WXEntryActivity append a relative path directly.
     */
    public static final String HOST_HTTP_QY = "https://www.host.example/";


    //微信的APPID
    public  static  final  String APP_ID  = "WECHAT_APP_ID";

    /*
    * 用户中心部分
    * */
    public  static final String CANCER_TYPE = "cancer_type";
    public  static final String FANS_TYPE = "fans_type";
    public  static final String PERSON_NEWS_TYPE = "person_type";
    public  static final String MAIN_FIND_NEWS_TYPE = "main_find_type";
    public  static final String INTRO_NEWS_TYPE = "intro_type";
    public static final String TAB_TYPE = "tab_type";
    public static final String DELETE_TYPE = "select";
    /**
     * Mutable and null until assigned. WXEntryActivity only handles the incoming intent when this
     * is non-null.
     */
    public static IWXAPI wx_api;

    /*
     * 环信
     * */

    public static final String Ease_Mob ="EASEMOB_APP_KEY";

    /**
     * WXEntryActivity stores the chat login uuid and password under these two keys after a WeChat
     * login.
     */
    public  static  final  String EU_ID = "eu_id";
    public  static  final  String EU_PSWD = "password";
    public  static  final  String MANAGEGROUPNUM = "ManageGroupNum";
    public  static  final  String JOINGROUPNUM = "JoinGroupNum";
    public  static  final  String CREATEGROUPNUM = "CreateGroupNum";





    //存储使用值
    public  static  final  String IS_FIRST = "isFirst" ;

    public  static  final  String IS_LOGIN = "isLogin" ;

    public  static  final  String VERIFY_CODE = "verfyCode" ;
    /**
     * Despite the key text "userId", saveUserInfo stores the server's userToken under this key.
     */
    public  static  final  String USER_TOKEN = "userId" ;
    public  static  final  String USER_NICK_NAME = "userName" ;
    /**
     * saveUserInfo fills these profile keys from the login response. Nickname and avatar are then
     * read back to set up the chat user.
     */
    public  static  final  String USER_LOCATION = "userLocation" ;
    public  static  final  String USER_PHONE = "userPhone" ;
    public  static  final  String USER_INTRO = "userIntro" ;
    public  static  final  String USER_SEX = "userSex" ;
    public  static  final  String USER_PIC = "userPic" ;
    public  static  final  String USER_BIRTHDAY = "userBirthday" ;

    //动态权限集合

    public static final String[] permArray = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.SEND_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE
    };




}
