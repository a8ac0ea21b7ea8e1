/*
 * Stores app settings and user account fields in one private SharedPreferences file, through a
 * single Editor created in the constructor and reused for every write. Each setter puts one value
 * and commits at once, so the write reaches storage synchronously on the calling thread.
 * resetDefaults rewrites a fixed set of keys in one commit, many of them by literal name rather
 * than through the constants below. String getters fall back to null when a key was never written,
 * while resetDefaults stores empty strings, so callers must treat null and empty alike.
 */
package kr.co.galnetra.cartoonmaker.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sharedperference 클래스
 *
 */
public class AppPreferences {
    private static final String PREF_NAME = "CartoonMaker";

    private static final String IS_APP_START = "IsAppStart";
    private static final String IS_TUTORIAL = "IsTutorial";
    private static final String IS_LOCK = "IsLock";

    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String TOKEN = "token";
    private static final String REG_ID = "regid";
    private static final String USER_IDX = "userIdx";
    private static final String APP_IDX = "appIdx";
    private static final String USER_NAME = "userName";
    private static final String USER_EMAIL = "userEmail";
    private static final String USER_PWD = "userPwd";
    private static final String USER_MODEL = "userModel";
    private static final String USER_PHONE_NUMBER = "userPhoneNumber";
    private static final String USER_PROFILE = "pcProfile";
    private static final String USER_PROFILE_STATE_MESSAGE = "profileStateMessage";
    private static final String USER_PROFILE_PATH = "profilePath";
    private static final String USER_PROFILE_BG_PATH = "profileBgPath";
    private static final String USER_MACRONAME = "macroName";
    private static final String USER_PREVIEW_GRID = "previewGrid";



    private static final String IS_PUSH_SOUND = "IsPushSound";
    private static final String IS_PUSH_VIBRATE = "IsPushVibrate";

    /**
     * Private mode makes the file readable only by this app.
     */
    int mode = Context.MODE_PRIVATE;

    Context context;
    SharedPreferences preferences;
    /**
     * One Editor for the object's life; commit writes everything pending in it, so a put left
     * uncommitted would be saved by the next setter's commit.
     */
    SharedPreferences.Editor editor;


    public AppPreferences(Context context){
        this.context = context;
        // Opened by PREF_NAME, so every AppPreferences instance in the app reads and writes the
        // same file.
        preferences = this.context.getSharedPreferences(PREF_NAME, mode);
        editor = preferences.edit();
    }

    public void resetDefaults(){

        editor.putBoolean(IS_APP_START, false);
        editor.putBoolean(IS_TUTORIAL, false);
        editor.putBoolean(IS_LOCK, false);
        editor.putBoolean(IS_LOGIN, false);

        // These keys have no constants here; keys are case-sensitive strings, so any reader must
        // use the exact spelling, such as the lower-case first letter of isFuncAlbum.
        editor.putBoolean("IsPreview", true);
        editor.putBoolean("IsTitle", false);
        editor.putBoolean("IsDate", false);
        editor.putBoolean("IsSound", true);
        editor.putBoolean("IsFrontCamera", false);
        editor.putBoolean("IsTimer", false);
        editor.putBoolean("IsFlash", false);
        editor.putBoolean("IsPush", true);
        editor.putBoolean("IsPushPopup", true);
        editor.putBoolean(IS_PUSH_SOUND, true);
        editor.putBoolean(IS_PUSH_VIBRATE, true);
        editor.putBoolean("IsAspect11", false);
        editor.putBoolean("IsExposure", false);
        editor.putBoolean("IsHorizontal", false);
        editor.putBoolean("IsFunc", false);
        editor.putBoolean("IsFuncCamera", false);
        editor.putBoolean("IsFuncAuto01", false);
        editor.putBoolean("isFuncAlbum", false);
        editor.putBoolean("IsFuncLoginOK", false);
        editor.putBoolean("IsFuncWhiteBalance", false);
        editor.putBoolean("IsFuncColorBalance", false);

        editor.putBoolean("IsFuncFaceDetection", true);





        // Index and counter settings go back to 0, and account fields are set to an empty string
        // rather than removed, so after a reset getUserIdx returns an empty string, not null.
        editor.putInt("soundIdx", 0);
        editor.putString("titleTxt", "Mosaic Maker");
        editor.putInt("timerIdx", 0);
        editor.putString(TOKEN, "");
        editor.putString(REG_ID, "");
        editor.putString(USER_IDX, "");
        editor.putString(APP_IDX, "");
        editor.putString(USER_NAME, "");
        editor.putString(USER_EMAIL, "");
        editor.putString(USER_PWD, "");
        editor.putString(USER_MODEL, "");
        editor.putString(USER_PHONE_NUMBER, "");
        editor.putString(USER_PROFILE, "");
        editor.putString(USER_PROFILE_STATE_MESSAGE, "");
        editor.putString(USER_PROFILE_PATH, "");
        editor.putString(USER_PROFILE_BG_PATH, "");
        editor.putString(USER_MACRONAME, "");
        editor.putString(USER_PREVIEW_GRID, "");
        editor.putInt("polluse", 0);

        // The colour balance range starts at 25; no bound on this value is enforced here.
        editor.putInt("colorBalanceRange", 25);
        editor.putString("umzzalSpeed", "");
        // A single commit for all the puts above, so the whole reset is written in one step and
        // the call returns only after it is stored.
        editor.commit();
    }

    public void setAppStart(boolean isStart){
        editor.putBoolean(IS_APP_START, isStart);
        editor.commit();
    }

    public void setLoggedIn(boolean loggedIn){
        editor.putBoolean(IS_LOGIN, loggedIn);
        editor.commit();
    }

    public boolean isAppStart(){
        // False when never written, the same value resetDefaults stores.
        return preferences.getBoolean(IS_APP_START, false);
    }

    public boolean isPushSound() {
        // Push sound and vibrate both default to true, whether the key is unset or was written by
        // resetDefaults.
        return preferences.getBoolean(IS_PUSH_SOUND, true);
    }

    public boolean isPushVibrate() {
        return preferences.getBoolean(IS_PUSH_VIBRATE, true);
    }

    public boolean isLoggedIn(){
        return preferences.getBoolean(IS_LOGIN, false);
    }

    public void setUmzzalSpeed(String speed){
        editor.putString("umzzalSpeed", speed);
        editor.commit();
    }

    public String getUmzzalSpeed(){
        // Null when never set; after resetDefaults this returns an empty string instead.
        return preferences.getString("umzzalSpeed", null);
    }

    public void setUserName(String usrName){
        editor.putString(USER_NAME, usrName);
        editor.commit();
    }

    public void setRegid(String regid){
        editor.putString(REG_ID, regid);
        editor.commit();
    }

    public String getUserIdx(){
        // Null on a fresh install but an empty string after resetDefaults, so an emptiness check
        // must cover both.
        return preferences.getString(USER_IDX, null);
    }

    public String getUserName(){
        return preferences.getString(USER_NAME, null);
    }

    public void setUserIdx(String usrIdx){
        editor.putString(USER_IDX, usrIdx);
        editor.commit();
    }

    public void setUserEmail(String userEmail) {
        editor.putString(USER_EMAIL, userEmail);
        editor.commit();
    }

    public void setProfileStateMessage(String stateMessage){
        editor.putString(USER_PROFILE_STATE_MESSAGE, stateMessage);
        editor.commit();
    }

    public String getProfileStateMessage(){
        return preferences.getString(USER_PROFILE_STATE_MESSAGE, null);
    }

    public void setUserModel(String userModel){
        editor.putString(USER_MODEL, userModel);
        editor.commit();
    }

    public String getProfilePath(){
        return preferences.getString(USER_PROFILE_PATH, null);
    }

    public void setProfilePath(String profilePath){
        editor.putString(USER_PROFILE_PATH, profilePath);
        editor.commit();
    }
}
