/*
 * Reads the active network from ConnectivityManager and reduces it to a small integer class: 0
 * unknown, 1 2G, 2 3G/4G, 3 wifi or ethernet, 4 wimax. isFastNetwork and isWifi are thresholds on
 * that number, so they depend on getNetworkType's numbering.
 */
package com.evnotor.ubk.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils
{
	/**
	 * 判断网络是否可用
	 */
    public static boolean isNetworkAvailable(Context context)
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.
                                                                getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info        = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports both available and connected.
        return (connectivityManager != null) && (info != null) && info.isAvailable() && info.isConnected();
    }
    
    public static boolean isFastNetwork(Context context)
    {
    	// Classes 2, 3 and 4 count as fast, so wifi, ethernet, wimax and every mobile subtype
    	// outside the 2G list qualify.
    	return getNetworkType(context)>1;
    }
    
    public static boolean isWifi(Context context)
    {
    	// Ethernet also maps to 3, so a wired connection counts as wifi here.
    	return getNetworkType(context)==3;
    }
    
    public static int getNetworkType(Context context)
    {
    	final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	final NetworkInfo info        = connectivityManager.getActiveNetworkInfo();
    	// 0 unknown, 1 2G, 2 3G/4G, 3 wifi/ethernet, 4 wimax
    	if(info != null && info.isConnected())
    	{
    		switch(info.getType())
    		{
    			case ConnectivityManager.TYPE_WIFI:
				case ConnectivityManager.TYPE_ETHERNET:
					return 3;
    			case ConnectivityManager.TYPE_WIMAX:
    				return 4;
    			case ConnectivityManager.TYPE_MOBILE:
    				switch(info.getSubtype())
    				{
    					case TelephonyManager.NETWORK_TYPE_GPRS:
    					case TelephonyManager.NETWORK_TYPE_GSM:
    					case TelephonyManager.NETWORK_TYPE_EDGE:
    					case TelephonyManager.NETWORK_TYPE_CDMA:
    					case TelephonyManager.NETWORK_TYPE_1xRTT:
    					case TelephonyManager.NETWORK_TYPE_IDEN:
    						return 1;
    					// Any mobile subtype not listed above, including unknown ones, is classed
    					// as 3G/4G.
    					default:
    						return 2;
    				}
    			default:
            		// Any other connection type gets 0, the same value as having no connection at
            		// all.
            		return 0;
    		}
    	}
    	return 0;
    }
}
