/* Stand-in for FBReaderJ's ZLViewWidget (not served by any registry), written for this project from its callers. */
package org.geometerplus.zlibrary.core.view;

/** The on-screen widget that shows the current view. Brightness is in percent, 0..100. */
public interface ZLViewWidget {
    void reset();

    void repaint();

    void setScreenBrightness(int percent);

    int getScreenBrightness();

    /** Used while no widget is attached: keeps the brightness, draws nothing. */
    ZLViewWidget NONE = new ZLViewWidget() {
        private int myBrightness = 50;

        public void reset() {
        }

        public void repaint() {
        }

        public void setScreenBrightness(int percent) {
            myBrightness = Math.max(0, Math.min(100, percent));
        }

        public int getScreenBrightness() {
            return myBrightness;
        }
    };
}
