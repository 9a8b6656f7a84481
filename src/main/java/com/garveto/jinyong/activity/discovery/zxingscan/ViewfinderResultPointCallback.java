package com.garveto.jinyong.activity.discovery.zxingscan;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.garveto.jinyong.widget.ErcodeScanView;

/**
 * Callback which is invoked when a possible result point (significant point in the barcode image)
 * has been found. Forwards the point to ErcodeScanView.
 */

public final class ViewfinderResultPointCallback implements ResultPointCallback {

  private final ErcodeScanView viewfinderView;

  public ViewfinderResultPointCallback(ErcodeScanView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinderView.addPossibleResultPoint(point);
  }

}
