/*
 * Sets up and attaches an ad banner. add first calls init, then builds an AdView and appends it to
 * the activity's content as a full-width, wrap-content view. init does nothing before a fixed
 * cutoff time. After it, init initializes the ad manager once per process, guarded by the static
 * inited flag, and passes the app's version as a number.
 */
package com.norvero.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class AdYouMi
{
    static boolean inited = false;
    /**
     * Returns the package versionName as a double, with every "v" removed. For example, "v1.5"
     * gives 1.5. A null or empty name returns 1, and a name that fails to parse, or a failed
     * package lookup, returns 1.0.
     */
    public static double getAppVersionName(final Context context)
    {
        String versionName = "";
        try
        {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0)
            {
                return 1;
            }
        }
        catch (Exception e)
        {
            Log.e("VersionInfo", "Exception", e);
        }
        double ret = 1.0;
        try
        {
            ret =  Double.parseDouble(versionName.replace("v",""));
        }
        catch(Exception e)
        {
            
        }
        return ret;
    }
    public static void add(Context c)
    {
        Log.i("adym","start");
        init(c);
        // The context must be an Activity, because the banner is added to its content view.
        Activity context = (Activity)c;
        AdView adView = new AdView(context, Color.GRAY, Color.WHITE, 100);

        int l,t,r,b;
        l=r=b=0;

        
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int bannerHeight = 48;
        int gap = 20;
        t=dm.heightPixels - bannerHeight - gap;
        
        adView.setPadding(l, b, r, b);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         
        		context.addContentView(adView, layoutParams);
    }
    public static void init(Context context)
    {
        
        Calendar now = Calendar.getInstance();   
        try
        {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");   
            Date timeDate8AM = formatter.parse("201104080100");   

            // Before the cutoff parsed above, init returns with nothing initialized. A parse
            // failure only logs, and setup continues.
            if(now.getTimeInMillis() < timeDate8AM.getTime())
                return;
            
            
        }
        catch(ParseException e)
        {
            Log.e("AdYouMin","program error");
            e.printStackTrace();
        }
        // The flag is set only after the ad manager init call returns, so an exception there
        // leaves it false and a later call tries again.
        if(inited)
            return;
        AdManager.init("YOUR_APP_ID",                  //used for authentication
                       "YOUR_APP_SECRET", 
                       		30,
                       		false,   
                       		getAppVersionName(context));
        inited = true;
    }
}
