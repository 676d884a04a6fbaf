// Stand-in for the Umeng SDK's game statistics (the analytics service is not rebuilt here): each
// call is written to the log, tag "Umeng", with its name and values.
package com.umeng.analytics.game;

import android.util.Log;

public class UMGameAgent {
    public static void startLevel(String level) {
        Log.i("Umeng", "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i("Umeng", "finishLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i("Umeng", "failLevel " + level);
    }

    public static void setPlayerLevel(int level) {
        Log.i("Umeng", "setPlayerLevel " + level);
    }

    public static void use(String item, int amount, double price) {
        Log.i("Umeng", "use " + item + " " + amount + " " + price);
    }

    public static void pay(double money, double coin, int source) {
        Log.i("Umeng", "pay " + money + " " + coin + " " + source);
    }
}
