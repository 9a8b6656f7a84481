/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.garveto.jinyong.utils;

public final class Holder {
}
