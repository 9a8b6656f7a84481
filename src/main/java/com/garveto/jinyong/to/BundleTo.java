package com.garveto.jinyong.to;

/**
 * Element of BundleListTo; a bundle with its books, as BookBundleTo.
 */
public class BundleTo extends BookBundleTo {
}
