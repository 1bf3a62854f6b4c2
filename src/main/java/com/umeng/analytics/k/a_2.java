/*
 * An abstract class whose only member is one public static boolean, false unless assigned.
 */
package com.umeng.analytics.k;

public abstract class a_2 {

    public static boolean a;

}
