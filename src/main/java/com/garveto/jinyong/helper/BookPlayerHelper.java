/*
 * Plays a book's sections through the inherited media player, reports listening progress to the
 * server and runs a sleep timer. setBookId must run first: it loads the sections and images from
 * the local database, and savePlayProgress, getSection and getBookImage read them. Playback
 * commands arrive as messages on the handler from getHandler, where PLAY and PAUSE also save
 * progress. Some server requests are handed to MyApplication.threadHandler as messages rather than
 * handled here.
 */
package com.garveto.jinyong.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.dao.BookImage;
import com.garveto.jinyong.dao.Section;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BookPlayerHelper extends MediaPlayerHelper {

    public int bookId;
    /**
     * Index into sections; setBookId resets it to 0.
     */
    public int sectionPosition;
    public Timer timer;
    /**
     * Seconds left before the sleep timer pauses; read and written together with timer under this
     * object's lock.
     */
    public int timerNumber;
    public int timerType;//timer length in minutes
    public ArrayList<Section> sections;
    public ArrayList<BookImage> bookImages;
    public String volumeTitle;

    public void setBookId(int bookId) {
        // Saving first records progress against the previous book's section, before sections is
        // replaced.
        if (player.isPlaying()) savePlayProgress();
        this.bookId = bookId;
        sections = DBHelper.getSections(bookId);
        bookImages = DBHelper.getBookImages(bookId);
        sectionPosition = 0;
        // With no local sections, posts message 2 with the book id as arg1 and the
        // HttpHelper.getSections result as obj.
        if (sections.size() == 0) {
            MyApplication.threadHandler.sendMessage(MyApplication.threadHandler.
                    obtainMessage(2, bookId, 0, HttpHelper.getSections(bookId)));
        }
    }

    public BookPlayerHelper(Context context) {
        super(context);
        this.bookId = -1;
        this.sectionPosition = 0;
        this.timer = null;
        this.timerNumber = 0;
        this.timerType = 0;
        this.sections = null;
        this.bookImages = null;
        this.volumeTitle = null;
    }

    @Override
    public Handler getHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PLAY:
                        player.start();
                        savePlayProgress();
                        clearCache();
                        break;
                    case PAUSE:
                        if (player.isPlaying()) {
                            savePlayProgress();
                            player.pause();
                        }
                        break;
                    case STOP:
                        // Seeking and pausing leave the player prepared, so start plays again from
                        // the beginning.
                        player.seekTo(0);
                        player.pause();
                        break;
                    case BACK:
                        // rewind 30 seconds
                        int postion = player.getCurrentPosition();
                        // Rewinds 30 seconds, clamped at 0: 45000 ms becomes 15000 and 12000
                        // becomes 0.
                        player.seekTo(postion > 30000 ? postion - 30000 : 0);
                        break;
                    case TIMER:
                        // sleep timer: counts down once per second, then pauses playback
                        synchronized (BookPlayerHelper.this) {
                        // Each TIMER message replaces the running countdown; arg1 of 0 only
                        // cancels it.
                        if (timer != null) timer.cancel();
                        timerType = msg.arg1;
                        // An arg1 of 15 gives 900 ticks; the first run comes at once and then one
                        // runs per second, so PAUSE is sent about 900 seconds later.
                        timerNumber = timerType * 60;
                        if (timerType != 0) {
                            final Timer sleepTimer = new Timer();
                            timer = sleepTimer;
                            sleepTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    synchronized (BookPlayerHelper.this) {
                                    // A task from a replaced timer stops here, so only the newest
                                    // countdown can pause.
                                    if (timer != sleepTimer) return;
                                    if (timerNumber <= 0) {
                                        sleepTimer.cancel();
                                        timer = null;
                                        handler.sendEmptyMessage(PAUSE);
                                    } else timerNumber--;
                                    }
                                }
                            }, 0, 1000);
                        }
                        }
                        break;
                }
            }
        };
    }

    private void clearCache() {
    }

    public void play(String url) {
        play(url, 0);
    }

    public void play(String url, int offset) {
        if (url != null) {
            try {
                player.reset();
                player.setDataSource(url);
                player.prepareAsync();
                this.offset = offset;
                savePlayProgress();
            } catch (Exception e) {
                // Exceptions from reset, setDataSource or prepareAsync go to the error listener,
                // if set, with the codes shown; a null url does nothing.
                if (errorListener != null) errorListener.onError(player, 38, 0);
            }
        }
    }

    private void savePlayProgress() {
        // Needs a token, active playback and an in-range sectionPosition; the position is sent in
        // whole seconds, so 95400 ms becomes 95.
        if (MyApplication.getToken() != null && player.isPlaying()) {
            if (sectionPosition < sections.size()) {
                Section section = sections.get(sectionPosition);
                HttpHelper.bookprogress(section.sectionId,
                        player.getCurrentPosition() / 1000, new HttpHelper.Callback() {
                            public void onSuccess(int statusCode, String result) {
                                // Success posts message 10 with a fresh HttpHelper.bookprogress()
                                // result; failure is ignored.
                                MyApplication.threadHandler.sendMessage(MyApplication.threadHandler
                                        .obtainMessage(10, HttpHelper.bookprogress()));
                            }

                            public void onFailure(int statusCode, String result) {
                            }
                        });
            }
        }
    }

    public Section getSection() {
        // Throws if sections is still null or sectionPosition is out of range.
        return sections.get(sectionPosition);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
    }

    public void setBookTitle(String volumeTitle) {
        this.volumeTitle = volumeTitle;
    }

    public String getBookImage() {
        Section section = getSection();
        return DBHelper.getBookImage(bookId, section.sectionId);
    }

    public void updateSections() {
        this.sections = DBHelper.getSections(bookId);
    }

    public void loadSections() {
        // Posts message 1 with the HttpHelper.getBook result for the current bookId.
        MyApplication.threadHandler.sendMessage(MyApplication.threadHandler.obtainMessage(1, HttpHelper.getBook(bookId)));
    }

}
