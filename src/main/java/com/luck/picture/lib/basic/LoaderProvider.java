/*
 * Single-method contract through which implementers supply the media loader.
 */
package com.luck.picture.lib.basic;

public interface LoaderProvider {
    com.luck.picture.lib.loader.IBridgeMediaLoader getLoader();
}
