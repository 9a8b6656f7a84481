/*
 * Declares the callbacks a media picker screen implements: intent handling, media list loading and
 * paging, selection tracking and limits, preview, camera, storage permissions, loading indicators
 * and teardown. It holds no state or logic, so each implementer decides both the behavior and the
 * order in which these are called.
 */
package com.luck.picture.lib.basic;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public interface PickerCallbacks {

    void handleIntent(Intent intent);

    void onMediaListLoaded(ArrayList<com.luck.picture.lib.entity.LocalMedia> mediaList);

    /**
     * 是否加载更多的媒体文件
     */
    boolean isLoadingMore();

    void refreshAdapter();

    void initViews();

    void finishResult();

    int getSelectedPosition(com.luck.picture.lib.entity.LocalMedia media, boolean requestCodeAdded);

    boolean isSingleMode();
    boolean isSelectionFull();

    int getMaxSelectCount();

    void startPreview();

    void onPreviewSelection(ArrayList<com.luck.picture.lib.entity.LocalMedia> previewSelectionList);
    /**
     * This method, onResultList, isPreviewEnabled and isCameraEnabled are marked deprecated, but
     * every implementer must still define them, because an interface requires each abstract
     * method.
     */
    @Deprecated
    boolean isCompressEnabled();

    /**
     * This check and checkMediaFilter both take the item, a single-type flag, prompt text, and a
     * minimum and maximum size as longs, and each returns a boolean.
     */
    boolean checkMediaLimit(com.luck.picture.lib.entity.LocalMedia media, boolean inSingleType, String imgSelectionPrompt, int imgLimit,
                            long imgMinSize, long imgMaxSize);

    boolean checkMediaFilter(com.luck.picture.lib.entity.LocalMedia media, boolean inSingleType, String imgMinSizePrompt, String imgMaxSizePrompt, long imgMinSize, long imgMaxSize);

    void updateTitle();

    void clearCache();

    /**
     * 加载进度
     */
    void showLoading();

    /**
     * Sits between showLoading and dismissLoading and takes whether loading has finished.
     */
    void setLoadingState(boolean isFinished);
    /**
     * 加载完毕
     */
    void dismissLoading();

    /**
     * The permission flow spans three calls: a request with permission names, a granted-or-not
     * result, and a result carrying the request code.
     */
    void requestStoragePermission(String[] permissions);

    void onPermissionResult(boolean isGranted, String[] permissions);

    void onRequestPermissionsResult(int requestCode, String[] permissions);

    /**
     * 调用相机
     */
    void startCamera();
    void showPermissionDenied(String[] deniedPermissions);
    void restoreInstanceState(Bundle savedInstanceState);


    void onBackPressed();


    void closeSelector();

    void release();

    @Deprecated
    void onResultList(ArrayList<com.luck.picture.lib.entity.LocalMedia> images);

    /**
     * Takes the index of the item now shown.
     */
    void onPageChanged(int CurrentItem);

    void notifyDataSetChanged();

    void onCameraResult(ArrayList<com.luck.picture.lib.entity.LocalMedia> result);

    /**
     * 是否使用原图
     */
    boolean isOriginalImageChecked();

    void onMediaChecked(boolean isChecked, com.luck.picture.lib.entity.LocalMedia media);

    void onMediaPreviewed(boolean isChecked, com.luck.picture.lib.entity.LocalMedia media);

    void onMediaSelected(com.luck.picture.lib.entity.LocalMedia media);

    /**
     * Receives the whole selection list, while onMediaAdded and onMediaRemoved take single items.
     */
    void onSelectionChanged(ArrayList<com.luck.picture.lib.entity.LocalMedia> selectionList);

    /**
     * 删除所选的文件
     */
    void onMediaRemoved(com.luck.picture.lib.entity.LocalMedia media);

    void onMediaAdded(com.luck.picture.lib.entity.LocalMedia media);


    /**
     * 是否开启预览
     */
    @Deprecated
    boolean isPreviewEnabled();

    boolean isSelectionEmpty();

    void resetSelection();
    @Deprecated
    boolean isCameraEnabled();

    void showEmptyState();

    void scrollToTop();
}
