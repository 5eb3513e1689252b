/*
 * Holds one constant: the store listing address used for upgrading.
 */
package com.alvirix.droidbugrootchkadvancefree.utils;

public class Url {

    //Free-Pro
    public static final String URL_UPGRADE = "https://play.google.com/store/apps/details?id=com.alvirix.droidbugrootchkadvancepro";

}
