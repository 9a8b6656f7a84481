package com.garveto.jinyong.to;

/**
 * The bundle list of the audiobook directory; same body as BundleListTo.
 */
public class BookBundleListTo extends BundleListTo {
}
