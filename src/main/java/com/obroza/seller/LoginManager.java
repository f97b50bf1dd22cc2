/*
 * Keeps the signed-in seller's profile in one private SharedPreferences file and exposes it
 * through a lazily created shared instance. init must supply a Context before any
 * preference-backed method runs, because each of these methods opens the file through mContext.
 * setUser writes the profile, the single-key setters patch it, and setLogout wipes the whole file,
 * which is also what makes isLogin false. Getters read the file on every call and fall back to an
 * empty string or zero when a key is missing, while nowbuyid lives only in memory.
 */
package com.obroza.seller;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.obroza.seller.entity.UserEntity;

public class LoginManager {

    /**
     * Name of the preference file; every key below is stored in it and removed together on logout.
     */
    private static final String SHAREDPREFERENCES_NAME="my_account";
    private static final String Sign="sign";
    private static final String Account="account";
    private static final String Uin="uin";
    private static final String Nick="nick";
    private static final String Checksum="Checksum";

    private static final String CountryId="CountryId";
    private static final String PicUrl="PicUrl";
    private static final String EnableModifyLiveAddress = "EnableModifyLiveAddress";
    
    /**
     * Held only in this object and never written to preferences, so it returns to zero when the
     * process restarts.
     */
    int nowbuyid=0;

    private static LoginManager instance=null;


    public static LoginManager getInstance(){
        if(instance==null){
            instance=new LoginManager();
        }
        return instance;
    }

    Context mContext;

    public void init(Context c) {
        mContext=c;
    }

    public boolean isLogin() {
        SharedPreferences pref =mContext.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
         String resultStr = pref.getString(Uin,"");
         // Login is judged only by a non-empty uin; sign, account and the other keys are not
         // checked.
         return resultStr!=null&&!resultStr.equals("");
    }

    public void setLogout(){
        SharedPreferences settings = mContext.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Clearing removes every key, including the checksum, which setUser does not write, and
        // commit saves synchronously before returning.
        editor.clear();
        editor.commit();
    }

    public void setUser(UserEntity en) {
        SharedPreferences settings = mContext.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Account, en.getAccount());
        // The nick key is filled from the provider name, so getNick returns that value.
        editor.putString(Nick, en.getProviderName());
        editor.putString(Sign, en.getSign());
        editor.putString(Uin,en.getUin());
        editor.putInt(CountryId, en.getCountryId());
        editor.putString(PicUrl, en.getPicUrl());
        editor.putInt(EnableModifyLiveAddress, en.getEnableModifyLiveAddress());
        // All seven values go into one edit, so a single commit replaces the stored profile
        // together.
        editor.commit();
    }

    public void setPicUrl(String icon) {
        SharedPreferences settings = mContext.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PicUrl, icon);
        editor.commit();
    }

    private int EnableModifyLiveAddr;
    public int getEnableModifyLiveAddress()
    {
        SharedPreferences pref =mContext.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return pref.getInt(EnableModifyLiveAddress,0);
    }

    public String getUin() {
        SharedPreferences pref =mContext.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return pref.getString(Uin,"");
    }

    public String getAccount() {
        SharedPreferences pref =mContext.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return pref.getString(Account,"");
    }

    public String getNick() {
        SharedPreferences pref =mContext.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return pref.getString(Nick,"");
    }

    public String getUUID(){
        // Returns the device's ANDROID_ID from secure settings rather than anything stored in the
        // preference file.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public void setChecksum(String checksum){
        SharedPreferences settings = mContext.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Checksum, checksum);
        editor.commit();
    }

    public String getChecksum() {
        SharedPreferences pref =mContext.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return pref.getString(Checksum,"");
    }

    public int getCountryId(){
        SharedPreferences pref =mContext.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return pref.getInt(CountryId,0);
    }

    public int getNowbuyid() {
        return nowbuyid;
    }

    public void setNowbuyid(int nowbuyid) {
        this.nowbuyid = nowbuyid;
    }

    public  String getSign(){
        SharedPreferences pref =mContext.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return pref.getString(Sign,"");
    }

    public String getPicUrl(){
        SharedPreferences pref =mContext.getSharedPreferences(SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return pref.getString(PicUrl,"");
    }

}
