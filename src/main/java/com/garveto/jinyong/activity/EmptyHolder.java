/*
 * Declares an empty final class with no members or behaviour.
 */
package com.garveto.jinyong.activity;

public final class EmptyHolder {
}
