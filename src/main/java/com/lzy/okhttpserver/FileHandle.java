/*
 * Writes text to a file under a given folder and reads a whole file back as one string, both
 * through a charset the caller chooses. SaveString either replaces or appends to the target file
 * and reports any failure as false, while getString signals a missing file by throwing.
 */
package com.lzy.okhttpserver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

class FileHandle {
    /**
     * 保存 txt lrc  字符串到本地
     * @param override 是否重写
     */
    public static boolean SaveString(String content, String folder,
                                     String fileName,Charset charset ,boolean override) {
        BufferedWriter writer = null;
        FileOutputStream fos =null;
        try {
            File file = new File(folder);
            // A missing folder, or a plain file sitting at the folder path, is deleted and
            // replaced by the directory chain; the result of mkdirs is not checked, so a failure
            // shows up when the stream is opened and the method returns false.
            if (!file.exists() || !file.isDirectory()) {
                file.delete();
                file.mkdirs();
            }
            String filePath = file.getPath()+ File.separator+fileName;
            file = new File(filePath);
            // With override the old file is removed and an empty one created; otherwise the
            // append-mode stream below adds content after whatever the file already holds, or
            // creates the file.
            if (override) {
                file.delete();
                if (!file.createNewFile()) {
                    return false;
                }
            }
            fos = new FileOutputStream(file,true);
            writer=new BufferedWriter(new OutputStreamWriter(fos, charset));
            writer.append(content);
            writer.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still closes both streams before this false reaches the caller.
            return false;
        }finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return true;
    }

    public static String getString(String path, Charset charset) throws IOException {
        File file = new File(path);
        if (!file.exists() || file.isDirectory()) {
            throw new FileNotFoundException("没有找到文件");
        } else {
            FileInputStream is = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,charset));
            StringBuilder sb = new StringBuilder();
            // Lines are joined without separators, so a file holding "ab", a newline, then "cd"
            // comes back as "abcd".
            while (reader.ready()) {
                sb.append(reader.readLine());
            }
            try {
                reader.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return sb.toString();
        }

    }

}
