/*
 * Stand-in for the outside library class com.telecom.comfortcallback.CountDownTimer2, which can't
 * be had. The app only names its type (Activity_Main.cd), so it has no members.
 */
package com.telecom.comfortcallback;

public class CountDownTimer2 {
}
