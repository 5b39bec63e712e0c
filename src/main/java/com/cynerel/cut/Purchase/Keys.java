/*
 * Holds the two string values passed to the BillingProcessor constructor in
 * InAppController.Initialise.
 */
package com.cynerel.cut.Purchase;

public class Keys {

    public static String LICENSE_KEY = "";
    public static String MERCHANT_ID = "";

}
