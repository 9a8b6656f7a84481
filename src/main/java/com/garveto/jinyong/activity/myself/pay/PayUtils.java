/*
 * A final class that declares no fields or methods.
 */
package com.garveto.jinyong.activity.myself.pay;

public final class PayUtils {
}
