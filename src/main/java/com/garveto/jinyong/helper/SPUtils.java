/*
 * Wraps one SharedPreferences file that the whole process shares behind a singleton. Writes are
 * committed synchronously, and reads are typed. Also holds the key names the app uses for book
 * details, playback state and comment display.
 */
package com.garveto.jinyong.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static SPUtils spUtils = new SPUtils();
    private static SharedPreferences mSp;
    public static SPUtils getInstance(Context context){
        // mSp is static and set only once, so whichever getInstance call comes first fixes the
        // file. A later call that names another spName still gets the first file.
        if(mSp == null){
            //初始化
            mSp = context.getSharedPreferences(BOOKDETAIL,Context.MODE_PRIVATE);
        }
        return spUtils;
    }
    public static SPUtils getInstance(Context context,String spName){
        if(mSp == null){
            //初始化
            mSp = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
        }
        return spUtils;
    }

    /**
     * 保存键值对数据
     * 数据类型需要时String、Boolean、Integer中的一种
     * @param key 键
     * @param object 值
     */
    public void save(String key,Object object){

        if (object instanceof String) {
            // commit writes on the calling thread and its result is dropped. A value that is not a
            // String, Boolean or Integer is ignored without error.
            mSp.edit().putString(key, (String) object).commit();
        } else if (object instanceof Boolean) {
            mSp.edit().putBoolean(key, (Boolean) object).commit();
        } else if (object instanceof Integer) {
            mSp.edit().putInt(key, (Integer) object).commit();
        }
    }

    /**
     * 获取键对应的值
     * @param key
     */
    public <T> T getValues(String key,T object){

        // A null default is read as a String. The type of the default picks the getter, so a key
        // stored under another type makes SharedPreferences throw ClassCastException. A default of
        // any other type returns null.
        if(object==null||object instanceof String){
            return (T) mSp.getString(key,((String) object));
        }else if(object instanceof Boolean){
            return (T) Boolean.valueOf(mSp.getBoolean(key,(Boolean) object));
        }else if(object instanceof Integer){
            return (T) Integer.valueOf(mSp.getInt(key,(Integer) object));
        }else
            return null;

    }
    /**
     * 获取键对应的值
     * @param key
     */
    public String getString(String key, String defaultValue) {
        return mSp.getString(key,defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mSp.getInt(key,defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSp.getBoolean(key,defaultValue);
    }

    /**
     * 删除键
     * @param key
     */
    public void remove(String key){
        mSp.edit().remove(key).commit();
    }

    /**
     * 修改键对应的值
     * @param key
     * @param object
     */
    public void update(String key,Object object){
        // If the value has an unsupported type, save writes nothing, so the key ends up removed.
        remove(key);
        save(key, object);
    }

    //书籍简介页面存储信息
    public static final String BOOKDETAIL = "bookDetail";
    //是否为手机App
    public static final String ISPHONE = "ISPHONE";
    //是否正在播放
    public static final String IS_PLAY = "FLOAT_IS_PLAY";
    //正在播放集
    public static final String PLAY_DETIAL = "FLOAT_PLAY_DETIAL";
    //正在播放集长度
    public static final String PLAY_DURATION = "FLOAT_PLAY_DURATION";
    //正在播放集播放到的位置
    public static final String PLAY_POSITION = "FLOAT_PLAY_POSITION";
    public static final String PLAY_OFFSET = "FLOAT_PLAY_offset";
    //是否正在播放音乐
    public static final String PLAY_ISMUSIC = "PLAY_ISMUSIC";
    //弹幕是否开启显示
    public static final String DANMU_SHOW = "DANMU_SHOW";
}
