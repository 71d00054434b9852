/*
 * Loads typefaces from the app's assets through the application context, converts numbers to other
 * digit characters, and checks email text and elapsed time. Each font method builds a new Typeface
 * on every call.
 */
package com.ixbevik.mms3.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.ixbevik.mms3.MMSApplication;

import java.util.regex.Pattern;

/**
 * Retrieves Burmese typefaces from the application assets.
 */
public class Utils {

    public static Typeface mm() {
        Context context = MMSApplication.getContext();
        return Typeface.createFromAsset(context.getAssets(), "zawgyi.ttf");
    }

    public static Typeface mmBagan() {
        Context context = MMSApplication.getContext();
        return Typeface.createFromAsset(context.getAssets(), "bagan.ttf");
    }

    public static Typeface Pyidaungsu() {
        Context context = MMSApplication.getContext();
        return Typeface.createFromAsset(context.getAssets(), "pyidaungsu.ttf");
    }

    public static Typeface helvetica(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLTCom-Lt.ttf");
    }

    /**
     * The font saved as "user_choose_font" (default "zawgyi.ttf"), read on each call so a choice
     * made in the font test shows at once.
     */
    public static Typeface userChooseFont() {
        Context context = MMSApplication.getContext();
        String userChoose = context.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE).getString("user_choose_font", "zawgyi.ttf");
        return Typeface.createFromAsset(context.getAssets(), userChoose);
    }

    public static String engNumberToMM(String eng) {
        StringBuilder builder = new StringBuilder();
        // The text is parsed as a double and cast to int, which truncates toward zero, so "12.7"
        // gives "12" and then the characters 4161 and 4162. A negative value such as "-3" makes
        // parseInt fail on "-" and throw NumberFormatException.
        String engNumber = String.valueOf((int) Double.parseDouble(eng));
        if (engNumber != null && !engNumber.equalsIgnoreCase("")) {
            for (int i = 1; i < engNumber.length() + 1; i++) {
                int accCode = 32;
                // Each digit d becomes the character with code 4160 + d.
                switch (Integer.parseInt(engNumber.substring(i - 1, i))) {
                    case 0:
                        accCode = 4160;
                        break;
                    case 1:
                        accCode = 4161;
                        break;
                    case 2:
                        accCode = 4162;
                        break;
                    case 3:
                        accCode = 4163;
                        break;
                    case 4:
                        accCode = 4164;
                        break;
                    case 5:
                        accCode = 4165;
                        break;
                    case 6:
                        accCode = 4166;
                        break;
                    case 7:
                        accCode = 4167;
                        break;
                    case 8:
                        accCode = 4168;
                        break;
                    case 9:
                        accCode = 4169;
                }
                builder.append((char) accCode);
            }
        } else {
            return "";
        }
        return builder.toString();
    }

    public static boolean isEmailValid(String target){
        Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        return emailPattern.matcher(target).matches();
    }

    /**
     * checking the time of spend between timePast(in second) and now
     * @param configTime is time need to get spend
     * @param timePast is time to start to count
     * @return true if now - timePast > configTime, otherwise return false
     */
    public static boolean checkConfigInterval(int configTime, Long timePast){
        // Both sides are in seconds. With now at 1000 s, timePast 900 and configTime 60, the gap
        // is 100 and the result is true. A gap equal to configTime returns false, and a null
        // timePast throws on unboxing.
        return (System.currentTimeMillis() / 1000L) - timePast > configTime;
    }
}
