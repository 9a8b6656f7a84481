package com.garveto.jinyong.activity.comic.core;

import android.content.ContentResolver;

import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ImageUrl;
import com.garveto.jinyong.activity.comic.saf.DocumentFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The files of downloaded comics in the comic storage. Each comic has a folder named by the
 * caller (the comic's title), holding "index.json" (the comic and its chapter list, in list
 * order) and one folder per downloaded chapter, named after the chapter's path (server id). A
 * chapter folder holds its pages as "001.jpg", "002.png", ..., numbered from 1.
 */
public class Download {

    private static final String FILE_INDEX = "index.json";

    /**
     * Writes the comic's index: its id, title and the title and path of every chapter in the list.
     * A failed write is only printed; the index serves to sort the download list.
     */
    public static void updateComicIndex(ContentResolver resolver, DocumentFile root, List<Chapter> list, Comic comic) {
        try {
            JSONArray chapters = new JSONArray();
            for (Chapter chapter : list) {
                JSONObject item = new JSONObject();
                item.put("title", chapter.getTitle());
                item.put("path", chapter.getPath());
                chapters.put(item);
            }
            JSONObject index = new JSONObject();
            index.put("cid", comic.getCid());
            index.put("title", comic.getTitle());
            index.put("chapters", chapters);

            DocumentFile dir = root.createDirectory(comic.getTitle());
            DocumentFile file = dir == null ? null : dir.createFile(FILE_INDEX);
            if (file == null) {
                return;
            }
            OutputStream out = file.openOutputStream(resolver);
            try {
                out.write(index.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The chapter paths of the comic's index in list order, or null when the comic has no
     * readable index.
     */
    public static ArrayList<String> getComicIndex(ContentResolver resolver, DocumentFile root, Comic comic, String dirName) {
        DocumentFile dir = root.findFile(dirName);
        DocumentFile file = dir == null ? null : dir.findFile(FILE_INDEX);
        if (file == null) {
            return null;
        }
        try {
            InputStream in = file.openInputStream(resolver);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            JSONArray chapters = new JSONObject(bytes.toString("UTF-8")).getJSONArray("chapters");
            ArrayList<String> paths = new ArrayList<>(chapters.length());
            for (int i = 0; i < chapters.length(); i++) {
                paths.add(chapters.getJSONObject(i).getString("path"));
            }
            return paths;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Deletes the comic's folder with everything in it. */
    public static void delete(DocumentFile root, Comic comic, String dirName) {
        DocumentFile dir = root.findFile(dirName);
        if (dir != null) {
            dir.delete();
        }
    }

    /** Deletes the folders of the given chapters; the comic's folder and index stay. */
    public static void delete(DocumentFile root, Comic comic, List<Chapter> list, String dirName) {
        DocumentFile dir = root.findFile(dirName);
        if (dir == null) {
            return;
        }
        for (Chapter chapter : list) {
            DocumentFile chapterDir = dir.findFile(chapter.getPath());
            if (chapterDir != null) {
                chapterDir.delete();
            }
        }
    }

    /**
     * The downloaded pages of a chapter, in page order, as image urls of the chapter (ids as the
     * server pages get them: chapter row id, "000", page index). Emits an error when the chapter
     * has no downloaded pages.
     */
    public static Observable<List<ImageUrl>> images(final DocumentFile root, final Comic comic, final Chapter chapter, final String dirName) {
        return Observable.create(new ObservableOnSubscribe<List<ImageUrl>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ImageUrl>> emitter) throws Exception {
                DocumentFile[] pages = listPages(root, dirName, chapter.getPath());
                if (pages.length == 0) {
                    emitter.onError(new FileNotFoundException(dirName + "/" + chapter.getPath()));
                    return;
                }
                List<ImageUrl> list = new ArrayList<>(pages.length);
                for (int i = 0; i < pages.length; i++) {
                    ImageUrl imageUrl = new ImageUrl(Long.parseLong(chapter.getId() + "000" + i), chapter.getId(),
                            i + 1, pages[i].getUri().toString(), false);
                    imageUrl.setChapter(chapter.getPath());
                    list.add(imageUrl);
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        });
    }

    /** The page files of a chapter folder sorted by name, so in page order; empty when none. */
    static DocumentFile[] listPages(DocumentFile root, String dirName, String path) {
        DocumentFile dir = root.findFile(dirName);
        DocumentFile chapterDir = dir == null ? null : dir.findFile(path);
        if (chapterDir == null) {
            return new DocumentFile[0];
        }
        DocumentFile[] pages = chapterDir.listFiles();
        Arrays.sort(pages, new Comparator<DocumentFile>() {
            @Override
            public int compare(DocumentFile a, DocumentFile b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return pages;
    }

    /** The folder of a chapter, created with the comic's folder when missing. */
    static DocumentFile createChapterDir(DocumentFile root, String dirName, String path) {
        DocumentFile dir = root.createDirectory(dirName);
        return dir == null ? null : dir.createDirectory(path);
    }

    /** The file name of page num (from 1), with the extension of the image url: "007.png". */
    static String buildFileName(int num, String url) {
        String name = url;
        int end = name.indexOf('?');
        if (end != -1) {
            name = name.substring(0, end);
        }
        String suffix = "jpg";
        int dot = name.lastIndexOf('.');
        if (dot != -1 && dot > name.lastIndexOf('/') && name.length() - dot <= 5) {
            suffix = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        }
        return String.format(Locale.ROOT, "%03d.%s", num, suffix);
    }
}
