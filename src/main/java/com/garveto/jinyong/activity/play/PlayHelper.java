/*
 * Empty final class with no members.
 */
package com.garveto.jinyong.activity.play;

public final class PlayHelper {

}
