/*
 * Builds HMAC-SHA1 request signatures and wraps TeaCipher for string encryption and decryption.
 * hmacSha1Sign passes the text from buildSignBaseString through Mac and Base64-encodes the digest
 * with Base64Encoder. Both the URL and the joined parameter string go through urlEncode, so how it
 * treats '+' and '*' affects every signature.
 */
package com.evnotor.ubk.sdk.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils
{
    public static String urlEncode(String s) throws Exception
    {
        try
        {
            // URLEncoder writes spaces as "+" and leaves "*" unencoded, so both are rewritten; for
            // example, "a b*" becomes "a%20b%2A".
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new Exception("make signature error", e);
        }
    }

    public static String buildSignBaseString(String httpMethod, String url,
                                             HashMap<String, String> parms) throws Exception
    {
        String signBaseString = "";
        // Sorting the keys by natural String order makes the base string independent of HashMap
        // iteration order.
        Object[] keys = parms.keySet().toArray();
        Arrays.sort(keys);
        StringBuilder baseSb = new StringBuilder(128);
        baseSb.append(httpMethod.toUpperCase()).append("&").append(urlEncode(url)).append("&");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++)
        {
        	sb.append(keys[i]).append("=");
        	// Null or empty values still emit "key=", so {a:"", b:"1"} gives "a=&b=1".
        	if (!TextUtils.isEmpty(parms.get(keys[i]))) {
        		sb.append(parms.get(keys[i]));
        	}
            if (i != keys.length - 1)
            {
                sb.append("&");
            }
        }
        // Values are joined raw and the whole query string is encoded once. For example, GET with
        // {b:"2", a:"1"} gives "GET&" + urlEncode(url) + "&a%3D1%26b%3D2".
        baseSb.append(urlEncode(sb.toString()));
        signBaseString = baseSb.toString();

        return signBaseString;
    }

    public static String hmacSha1Sign(String httpMethod, String url,
                                      HashMap<String, String> parms, String secretKey) throws Exception
    {
        String sig = null;
        try
        {
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec sKey = new SecretKeySpec(secretKey.getBytes("UTF-8"), mac.getAlgorithm());
            mac.init(sKey);
            byte buf[] = mac.doFinal(buildSignBaseString(httpMethod, url, parms).getBytes("UTF-8"));
            // The 20-byte SHA1 MAC encodes to 28 Base64 characters, the last of which is '='.
            sig = new String(Base64Encoder.encode(buf));
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new Exception("make signature error", e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new Exception("make signature error", e);
        }
        catch (InvalidKeyException e)
        {
            throw new Exception("make signature error", e);
        }
        return sig;
    }

    /** 加密 */
    public static String encryptText(String plainText, byte[] binaryKey)
    {
        // A null plainText returns "" without building a cipher.
        return plainText == null ? "" : new TeaCipher(binaryKey).encryptToString(plainText.getBytes(
                        Charset.forName("UTF-8")));
    }

    /** 解密 */
    public static String decryptText(String encodedText, byte[] encryptKey)
    {
    	String text = encodedText;
    	if (TextUtils.isEmpty(encodedText)) {
    		text = "";
    	}else if(encryptKey != null && encryptKey.length == 16) {
    		try{
    			TeaCipher cipher = new TeaCipher(encryptKey);
                text = new String(cipher.decryptString(encodedText), Charset.forName("UTF-8"));
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}else{
    		// A null key or one of any length other than 16 returns the input as it was.
    		text = encodedText;
    	}
        
        return text;
    }
}
