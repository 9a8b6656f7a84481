/*
 * Empty final class with no fields, methods or declared constructor.
 */
package com.garveto.jinyong;

public final class NoOpHolder {
}
