/*
 * Plain transfer object holding a list of BundleTo items through a getter and setter.
 */
package com.garveto.jinyong.to;

import java.util.List;

public class BundleListTo {
    private List<BundleTo> bundles;

    public List<BundleTo> getBundles() {
        return bundles;
    }

    public void setBundles(List<BundleTo> bundles) {
        this.bundles = bundles;
    }
}
