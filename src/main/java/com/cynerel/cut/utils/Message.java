/*
 * User-facing titles and messages kept as public non-final statics, so any code can read or
 * reassign them at runtime.
 */
package com.cynerel.cut.utils;

public class Message {
    public static String errorTitle = "Error";
    public static String downloadFailure = "Invalid Video.PLease try again.";
    public static String noResultFound = "No Result Found";
    public static String exomediaOnErrorMessage = "Invalid data please try again";
    public static String errormessage = "something went wrong please try after sometime";
    public static String doneTitle = "Done!";
    public static String saveSuccessfullyMeassage = "Video Saved in CameraRoll successfully";
    public static String alertTitle = "ALERT";
    /**
     * Starts with a space so it can follow an app name directly.
     */
    public static String notInstalledAlert=" is not installed on your Phone";
    /**
     * alreadySaved and alreadypurchased end with a trailing space.
     */
    public static String alreadySaved="Video Already Saved ";
    public static String alreadypurchased="In App Purchase ";
    public static String chooseAnotherVideo="Please choose video whose duration is greater than 5 sec";
    public static String  insufficientMemory="Insufficient Memory";
}
