/*
 * A settings popup for the reader screen. It inflates a panel into a root layout supplied earlier,
 * and its controls change screen brightness, base font size, page-turning animation and direction,
 * and background color, writing each change straight into the FBReaderApp options and repainting.
 * setPanelInfo must run before show_, which builds the panel lazily on first display and then
 * resyncs colors and sliders. Label colors follow the "defaultDark" profile name: white text when
 * it is dark, grey otherwise, with the chosen page-turning item drawn in the highlight color.
 * removeWindow drops the panel so that the next show_ inflates it again.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garveto.jinyong.R;

import org.geometerplus.android.fbreader.preferences.TypeFaceActivity;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

final class SettingPopup extends ZLApplication.PopupPanel
        implements View.OnClickListener {
    final static String ID = "SettingPopup";

    /**
     * Activity and root layout stored by setPanelInfo and read by show_ when building the panel.
     */
    private volatile FBReader myActivity;
    private volatile RelativeLayout myRoot;
    /**
     * Inflated panel, or null before the first show_ and after removeWindow; most methods do
     * nothing while it is null.
     */
    private volatile SettingWindow myWindow;
    private final FBReaderApp myFBReader;
    private SeekBar slider, fontsizeSeekbar;
    private TextView tvLightAdd, tvLightMinus, tvFontMinus, tvFontAdd,
            tvPageMode, tvPageCover, tvPageSimulation, tvPageSlide, tvPageNone, tv_choose_typeface,
            bgWhite, bg_ed806e, bg_b8e986, bg_f5a623, bg_bd10e0, bg_4a90e2, tv_fade_in_fade_out;
    /**
     * The two progress flags are true only between onStartTrackingTouch and onStopTrackingTouch of
     * their slider, so only drags apply slider values.
     */
    private boolean myIsBrightnessAdjustmentInProgress, myIsFontaddSizeAdjustmentInProgress,
            pageMode;
    private ZLIntegerRangeOption integerRangeOption;
    /**
     * Span of the base font size option (MaxValue - MinValue), used to map sizes to and from the
     * 0..100 slider scale.
     */
    float dFontSize;
    /**
     * Cached color profile name, re-read from the options before each use because the profile can
     * change while the panel exists.
     */
    String dayOrNigth;

    SettingPopup(FBReaderApp fbreader) {
        super(fbreader);
        myFBReader = fbreader;
    }

    /**
     * Resets all six page-turning labels to the unselected color of the current profile (white on
     * "defaultDark", 0xC14C4C4C otherwise), so one label can then be highlighted.
     */
    private void clearSelecte() {
        if (myFBReader.ViewOptions.ColorProfileName.getValue().equals("defaultDark")) {
            tvPageSimulation.setTextColor(0xFFFFFFFF);
            tvPageCover.setTextColor(0xFFFFFFFF);
            tvPageMode.setTextColor(0xFFFFFFFF);
            tvPageSlide.setTextColor(0xFFFFFFFF);
            tvPageNone.setTextColor(0xFFFFFFFF);
            tv_fade_in_fade_out.setTextColor(0xFFFFFFFF);
        } else {
            tvPageSimulation.setTextColor(0xC14C4C4C);
            tvPageCover.setTextColor(0xC14C4C4C);
            tvPageSlide.setTextColor(0xC14C4C4C);
            tvPageNone.setTextColor(0xC14C4C4C);
            tv_fade_in_fade_out.setTextColor(0xC14C4C4C);
            tvPageMode.setTextColor(0xC14C4C4C);
        }
    }

    /**
     * Inflates the panel layout into root, looks up every control, registers this popup as the
     * click listener, and attaches the two slider listeners. Called from show_ on each display.
     */
    private void createPanel(FBReader activity, RelativeLayout root) {
        // Reuses the existing panel when it was built for this same activity, so repeated show_
        // calls do not inflate duplicates.
        if (myWindow != null && activity == myWindow.getContext()) {
            return;
        }

        final LayoutInflater inflater = activity.getLayoutInflater();
        inflater.inflate(R.layout.setting_my_panel, root);
        myWindow = (SettingWindow) root.findViewById(R.id.setting_my_panel);
        dayOrNigth = myFBReader.ViewOptions.ColorProfileName.getValue();
        if (dayOrNigth.equals("defaultDark")) {
            // Dark profile gets a dark background, any other profile gets white. show_ repeats
            // this check because the profile can change after creation.
            myWindow.setBackgroundColor(Color.parseColor("#DF111111"));
        } else {
            myWindow.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        integerRangeOption = myFBReader.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;
        pageMode = myFBReader.PageTurningOptions.Horizontal.getValue();
        // For example, MinValue 10 and MaxValue 50 give a span of 40.
        dFontSize = integerRangeOption.MaxValue - integerRangeOption.MinValue;
        tvPageMode = (TextView) myWindow.findViewById(R.id.tv_page_mode);
        slider = (SeekBar) myWindow.findViewById(R.id.light_slider);
        fontsizeSeekbar = (SeekBar) myWindow.findViewById(R.id.seekbar_choose_font_size);
        tvLightMinus = (TextView) myWindow.findViewById(R.id.tv_light_minus);
        tvLightAdd = (TextView) myWindow.findViewById(R.id.tv_light_add);
        tv_choose_typeface = (TextView) myWindow.findViewById(R.id.tv_choose_typeface);
        tvFontMinus = (TextView) myWindow.findViewById(R.id.minus_font_size);
        tvFontAdd = (TextView) myWindow.findViewById(R.id.add_font_size);
        dayOrNigth = myFBReader.ViewOptions.ColorProfileName.getValue();
        tvPageCover = (TextView) myWindow.findViewById(R.id.tv_page_cover);
        tvPageSimulation = (TextView) myWindow.findViewById(R.id.tv_page_simulation);
        tvPageSlide = (TextView) myWindow.findViewById(R.id.tv_page_slide);
        tvPageNone = (TextView) myWindow.findViewById(R.id.tv_page_none);
        bgWhite = (TextView) myWindow.findViewById(R.id.bg_white);
        bg_ed806e = (TextView) myWindow.findViewById(R.id.bg_ed806e);
        bg_b8e986 = (TextView) myWindow.findViewById(R.id.bg_b8e986);
        bg_f5a623 = (TextView) myWindow.findViewById(R.id.bg_f5a623);
        bg_bd10e0 = (TextView) myWindow.findViewById(R.id.bg_bd10e0);
        bg_4a90e2 = (TextView) myWindow.findViewById(R.id.bg_4a90e2);
        tv_fade_in_fade_out = (TextView) myWindow.findViewById(R.id.tv_fade_in_fade_out);
        bgWhite.setOnClickListener(this);
        bg_ed806e.setOnClickListener(this);
        bg_b8e986.setOnClickListener(this);
        bg_f5a623.setOnClickListener(this);
        bg_bd10e0.setOnClickListener(this);
        bg_4a90e2.setOnClickListener(this);
        tvLightMinus.setOnClickListener(this);
        tvLightAdd.setOnClickListener(this);
        tvFontMinus.setOnClickListener(this);
        tvFontAdd.setOnClickListener(this);
        tvPageMode.setOnClickListener(this);
        tvPageSimulation.setOnClickListener(this);
        tvPageCover.setOnClickListener(this);
        tvPageSlide.setOnClickListener(this);
        tvPageNone.setOnClickListener(this);
        tv_choose_typeface.setOnClickListener(this);
        tv_fade_in_fade_out.setOnClickListener(this);
        // updateTextColor resets the labels and highlights the current animation. The next
        // selectePurItem call repeats that highlighting.
        updateTextColor();
        selectePurItem();
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness changes only while a drag is being tracked, so programmatic
                // setProgress calls from setupLight or the plus/minus buttons write nothing here.
                if (fromUser && myIsBrightnessAdjustmentInProgress) {
                    myFBReader.getViewWidget().setScreenBrightness(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                myIsBrightnessAdjustmentInProgress = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (myIsBrightnessAdjustmentInProgress) {

                    myIsBrightnessAdjustmentInProgress = false;
                }
            }
        });
        fontsizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && myIsFontaddSizeAdjustmentInProgress) {
                    // Maps slider progress to a size inside the option's range: with span 40 and
                    // progress 25, ss = 10 and the size becomes MinValue + 10 = 20.
                    int ss = (int) (dFontSize * (progress / 100.0));
                    Log.e("onProgressChanged", "===" + progress + "-------" + dFontSize + ss);
                    integerRangeOption.setValue(ss + integerRangeOption.MinValue);
                    // Text caches are cleared before repainting so the page is laid out again at
                    // the new font size.
                    myFBReader.clearTextCaches();
                    myFBReader.getViewWidget().repaint();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                myIsFontaddSizeAdjustmentInProgress = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (myIsFontaddSizeAdjustmentInProgress) {

                    myIsFontaddSizeAdjustmentInProgress = false;
                }
            }
        });

    }

    /**
     * Highlights the label that matches the stored animation name. For "shift" it also uses the
     * Horizontal option: vertical highlights tvPageMode, horizontal highlights tvPageSlide, and
     * the other label gets the profile's normal color. Any other animation name leaves every label
     * as it is.
     */
    private void selectePurItem() {
        String page = myFBReader.PageTurningOptions.Animation_2.getValue().toString();
        switch (page) {
            case "none":
                tvPageNone.setTextColor(0xC1ED806E);
                break;
            case "slide":
                tvPageCover.setTextColor(0xC1ED806E);
                break;
            case "curl":
                tvPageSimulation.setTextColor(0xC1ED806E);
                break;
            case "shift":
                dayOrNigth = myFBReader.ViewOptions.ColorProfileName.getValue();
                if (!myFBReader.PageTurningOptions.Horizontal.getValue()) {
                    if (dayOrNigth.equals("defaultDark")) {
                        tvPageSlide.setTextColor(0xFFFFFFFF);
                        tvPageMode.setTextColor(0xC1ED806E);
                    } else {
                        tvPageSlide.setTextColor(0xC14C4C4C);
                        tvPageMode.setTextColor(0xC1ED806E);
                    }

                } else {
                    if (dayOrNigth.equals("defaultDark")) {
                        tvPageSlide.setTextColor(0xC1ED806E);
                        tvPageMode.setTextColor(0xFFFFFFFF);
                    } else {
                        tvPageMode.setTextColor(0xC14C4C4C);
                        tvPageSlide.setTextColor(0xC1ED806E);
                    }
                }
                break;
        }

    }

    /**
     * Sets the font slider from the stored size, the inverse of the drag mapping: size 20 with
     * MinValue 10 and span 40 gives (10 / 40) * 100 = 25. The float span keeps the division from
     * truncating to zero.
     */
    private void setChooseFontSize() {
        ProgressBar progressBar = (SeekBar) myWindow.findViewById(R.id.seekbar_choose_font_size);
        progressBar.setMax(100);
        progressBar.setProgress((int) (((integerRangeOption.getValue() - integerRangeOption.MinValue) / dFontSize) * 100));
    }

    /**
     * Refreshes both sliders from the current options, and only once the panel has been built.
     */
    @Override
    protected void update() {
        if (myWindow != null) {
            setupLight();
            setChooseFontSize();
        }
    }

    /**
     * The brightness slider uses a 0..100 scale and starts at the view widget's current
     * brightness.
     */
    private void setupLight() {
        final ProgressBar lightBar = (SeekBar) myWindow.findViewById(R.id.light_slider);
        lightBar.setMax(100);
        lightBar.setProgress(myFBReader.getViewWidget().getScreenBrightness());
    }

    @Override
    public String getId() {
        return ID;
    }

    /**
     * Builds the panel if needed, reapplies background and label colors for the current profile,
     * shows it, and resyncs both sliders with the stored brightness and font size.
     */
    @Override
    protected void show_() {
        myActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        if (myActivity != null) {
            createPanel(myActivity, myRoot);
        }
        if (myWindow != null) {
            dayOrNigth = myFBReader.ViewOptions.ColorProfileName.getValue();
            if (dayOrNigth.equals("defaultDark")) {
                myWindow.setBackgroundColor(Color.parseColor("#DF111111"));
            } else {
                myWindow.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            updateTextColor();
            myWindow.show();
            setupLight();
            setChooseFontSize();
        }
    }

    @Override
    protected void hide_() {
        if (myWindow != null) {
            myWindow.hide();
        }
    }

    /**
     * Must be called before the popup is shown, because show_ builds the panel from these two
     * values.
     */
    public void setPanelInfo(FBReader activity, RelativeLayout root) {
        myActivity = activity;
        myRoot = root;
    }

    /**
     * Detaches and discards the panel only when it belongs to the given activity. Setting myWindow
     * to null makes the next show_ inflate a fresh panel.
     */
    final void removeWindow(Activity activity) {
        if (myWindow != null && activity == myWindow.getContext()) {
            final ViewGroup root = (ViewGroup) myWindow.getParent();
            myWindow.hide();
            root.removeView(myWindow);
            myWindow = null;
        }
    }

    /**
     * Asks the application to show this popup by its ID, only when the panel is not yet built or
     * its visibility is GONE.
     */
    public void runNavigation() {
        if (myWindow == null || myWindow.getVisibility() == View.GONE) {
            Application.showPopup(getId());
        }
    }

    /**
     * Handles every control click. Each page-turning choice resets all labels, highlights its own
     * label and stores the animation (slide, shift and none also force horizontal turning).
     * Background buttons pass an RGB color, brightness buttons step by 2, and font buttons step
     * the size by 2.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_page_mode:
                // Toggles between horizontal and vertical turning. The animation is then set to
                // shift, and selectePurItem picks tvPageMode or tvPageSlide from the new
                // direction.
                if (myFBReader.PageTurningOptions.Horizontal.getValue()) {
                    myFBReader.PageTurningOptions.Horizontal.setValue(false);
                    tvPageMode.setText("上下");
                } else {
                    myFBReader.PageTurningOptions.Horizontal.setValue(true);
                    tvPageMode.setText("上下");
                }
                clearSelecte();
                myFBReader.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.shift);
                selectePurItem();
                break;
            case R.id.tv_page_simulation:
                clearSelecte();
                tvPageSimulation.setTextColor(0xC1ED806E);
                myFBReader.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.curl);
                break;
            case R.id.tv_page_cover:
                clearSelecte();
                tvPageCover.setTextColor(0xC1ED806E);
                myFBReader.PageTurningOptions.Horizontal.setValue(true);
                myFBReader.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.slide);
                break;
            case R.id.tv_page_slide:
                clearSelecte();
                tvPageSlide.setTextColor(0xC1ED806E);
                myFBReader.PageTurningOptions.Horizontal.setValue(true);
                myFBReader.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.shift);
                break;
            case R.id.tv_page_none:
                clearSelecte();
                tvPageNone.setTextColor(0xC1ED806E);
                myFBReader.PageTurningOptions.Horizontal.setValue(true);
                myFBReader.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.none);
                break;
            case R.id.tv_fade_in_fade_out:
                clearSelecte();
                tvPageNone.setTextColor(0xC1ED806E);
                myFBReader.PageTurningOptions.Horizontal.setValue(true);
                myFBReader.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.none);
                break;
            case R.id.tv_choose_typeface:
                Intent intentType = new Intent();
                intentType.setClass(myActivity, TypeFaceActivity.class);
                myActivity.startActivity(intentType);
                break;
            case R.id.bg_white:
                setWallpaper(255, 255, 255);
                break;
            case R.id.bg_ed806e:
                setWallpaper(237, 128, 110);
                break;
            case R.id.bg_b8e986:
                setWallpaper(184, 233, 134);
                break;
            case R.id.bg_f5a623:
                setWallpaper(245, 166, 35);
                break;
            case R.id.bg_bd10e0:
                setWallpaper(189, 16, 224);
                break;
            case R.id.bg_4a90e2:
                setWallpaper(74, 144, 226);
                break;
            case R.id.tv_light_minus:
                // SeekBar clamps the new progress to 0..max, so the value read back for the
                // brightness is the clamped one, for example 1 - 2 gives 0.
                slider.setProgress(slider.getProgress() - 2);
                myFBReader.getViewWidget().setScreenBrightness(slider.getProgress());
                break;
            case R.id.tv_light_add:
                slider.setProgress(slider.getProgress() + 2);
                myFBReader.getViewWidget().setScreenBrightness(slider.getProgress());
                break;
            case R.id.minus_font_size:
                // After the option changes, the slider is recomputed from the value the option now
                // holds, using the same mapping as setChooseFontSize.
                integerRangeOption.setValue(integerRangeOption.getValue() - 2);
                fontsizeSeekbar.setProgress((int) (((integerRangeOption.getValue() - integerRangeOption.MinValue) / dFontSize) * 100));
                myFBReader.clearTextCaches();
                myFBReader.getViewWidget().repaint();
                break;
            case R.id.add_font_size:
                integerRangeOption.setValue(integerRangeOption.getValue() + 2);
                fontsizeSeekbar.setProgress((int) (((integerRangeOption.getValue() - integerRangeOption.MinValue) / dFontSize) * 100));
                myFBReader.clearTextCaches();
                myFBReader.getViewWidget().repaint();
                break;

        }
    }

    /**
     * Stores an empty wallpaper value and a solid background color in the color profile returned
     * by getColorProfile(), then resets and repaints the view. When the profile is "defaultDark",
     * the profile name is first switched to "defaultLight", so the color goes to whatever profile
     * that lookup returns after the switch.
     */
    private void setWallpaper(int r, int g, int b) {
        if (!myFBReader.ViewOptions.ColorProfileName.getValue().equals("defaultDark")) {
            myFBReader.ViewOptions.getColorProfile().WallpaperOption.setValue("");
            myFBReader.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(r, g, b));
            myFBReader.getViewWidget().reset();
            myFBReader.getViewWidget().repaint();
        } else {
            myFBReader.ViewOptions.ColorProfileName.setValue("defaultLight");
            myFBReader.ViewOptions.getColorProfile().WallpaperOption.setValue("");
            myFBReader.ViewOptions.getColorProfile().BackgroundOption.setValue(new ZLColor(r, g, b));
            myFBReader.getViewWidget().reset();
            myFBReader.getViewWidget().repaint();
        }

    }

    /**
     * Recolors the typeface label and the page-turning labels for the current profile, then
     * re-highlights the active animation.
     */
    public void updateTextColor() {
        dayOrNigth = myFBReader.ViewOptions.ColorProfileName.getValue();
        if (!dayOrNigth.equals("defaultDark")) {
            clearSelecte();
            tv_choose_typeface.setTextColor(0xC14C4C4C);
        } else {
            clearSelecte();
            tv_choose_typeface.setTextColor(0xFFFFFFFF);
        }
        selectePurItem();
    }
}
