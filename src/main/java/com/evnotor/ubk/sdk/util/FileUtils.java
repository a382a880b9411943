/*
 * Static helpers for text file I/O, storage path lookup and simple file or directory checks on
 * java.io.File. The path lookup falls back in steps: getCacheDirPath uses the external cache dir,
 * and otherwise a folder under getStorageRoot, which picks either the internal cache or external
 * storage. The checks accept an empty path as passing, while the creation helpers return false for
 * it. writeText and readText pass I/O errors up to the caller, but the other methods print them
 * and carry on.
 */
package com.evnotor.ubk.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class FileUtils
{
    /** 写文件到磁盘 */
    public static boolean writeText(String path, String content) throws IOException
    {
        // Empty content also returns false without touching the file, so this cannot truncate a
        // file to zero length.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(content))
        {
            return false;
        }

        BufferedWriter writer = null;
        try
        {
            // FileWriter without an append flag replaces any existing content and encodes with the
            // platform default charset.
            writer = new BufferedWriter(new FileWriter(new File(path)));
            writer.write(content);
            writer.flush();
            return true;
        }
        finally
        {
        	if (writer != null) {
        		writer.close();
        	}
        }
    }
    
    /** 读取文件内容 */
    public static String readText(String path) throws IOException
    {
        // A null or empty path gives an empty string instead of an exception.
        if (TextUtils.isEmpty(path)) return "";

        StringBuffer sb = new StringBuffer(1024);

        InputStreamReader isr = null;
        BufferedReader reader = null;
        try
        {
        	isr  = new InputStreamReader(new FileInputStream(new File(path)), Charset.forName("UTF-8"));
        	reader = new BufferedReader(isr);
        	String line = "";
            while ((line = reader.readLine()) != null)
            {
                // Every line, including the last, gets a trailing "\n", so a file holding "a\nb"
                // with no final newline comes back as "a\nb\n".
                sb.append(line).append("\n");
            }
        }
        finally
        {
        	if (isr != null) {
        		try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	if (reader != null) {
        		try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }

        return sb.toString();
    }

    public static String getCacheDirPath(Context context)
    {
        File cacheDir = context.getExternalCacheDir();
        
        if (cacheDir!=null) {
        	return cacheDir.getAbsolutePath();
        }
        // This is reached only when the external cache dir is null; for example, a storage root of
        // /storage/emulated/0 yields /storage/emulated/0/appubk.
        return getStorageRoot(context) + "/appubk";
    }

    /** 获取存储根路径 */
    public static String getStorageRoot(Context mContext)
    {
        // This default is returned if any of the Environment calls below throws.
        String sdDir = "/mnt/sdcard";

        try
        {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
            // 外部存储未挂载且可移除时，使用应用内部缓存目录
            if (!sdCardExist
                    && Environment.isExternalStorageRemovable()) {
                // The internal cache is used only when external storage is both unmounted and
                // removable; a mounted or non-removable volume uses the external storage
                // directory.
                File file = mContext.getCacheDir();
                sdDir = file.getAbsolutePath();
            }else{
                sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sdDir;
    }

    /** 判断是否为文件或者空（文件）路径 */
    public static boolean isFileOrEmpty(String path)
    {
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            return file.isFile();
        }
        else
        {
            // A null or empty path counts as valid here, which is the opposite of makeDirectory
            // and createFile.
            return true;
        }
    }

    /** 判断是否为目录或空 */
    public static boolean isDirectoryOrEmpty(String dir)
    {
        if (!TextUtils.isEmpty(dir))
        {
            File file = new File(dir);
            return file.isDirectory();
        }
        else
        {
            return true;
        }
    }

    /** 获取文件名称 */
    public static String getFileName(String path)
    {
        // Returns everything after the last '/', so "/a/b/c.apk" gives "c.apk". With no slash,
        // lastIndexOf is -1 and the whole string is returned.
        return TextUtils.isEmpty(path) ? "" : path.substring(path.lastIndexOf("/") + 1);
    }

    /** 判断是否为目录或空（File） */
    public static boolean isDirOrNull(File dir)
    {
        if (dir == null || TextUtils.isEmpty(dir.getAbsolutePath())) return true;
        return dir.isDirectory();
    }

    /**
     * 创建目录
     */
    public static boolean makeDir(File dir)
    {
        if (dir == null || TextUtils.isEmpty(dir.getAbsolutePath())) return false;
        // mkdir creates only the last path level, so it returns false when a parent is missing or
        // the directory already exists.
        return dir.mkdir();
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(File file)
    {
        // Directories and missing files return false and nothing is deleted.
        if (file != null && file.exists() && file.isFile())
        {
            return file.delete();
        }
        else
        {
            return false;
        }
    }

    /**
     * 创建目录
     */
    public static boolean makeDirectory(String path)
    {
        if (!TextUtils.isEmpty(path))
        {
            File dir = new File(path);
            return dir.mkdir();
        }
        else
        {
            return false;
        }
    }

    /**
     * 创建文件
     */
    public static boolean createFile(String path)
    {
        // Returns true when the file is there afterwards; an empty path or a failed creation gives
        // false.
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            if (!file.exists())
            {
                try
                {
                    // The result of createNewFile is ignored; the isFile check below decides the
                    // return value, which is also true when a file was already there.
                    file.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return file.isFile();
        }
        return false;
    }

    /**
     * get file size
     */
    public static long getFileSize(File file)
    {
        long size = 0;
        // A missing file gives 0, as do an empty file and a read error, so callers cannot tell
        // these cases apart.
        if (file.exists())
        {
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(file);
                size = fis.getChannel().size();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (fis != null)
                    {
                        fis.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }
}
