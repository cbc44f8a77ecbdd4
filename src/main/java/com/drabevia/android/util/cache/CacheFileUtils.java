/*
 * Saves and restores one Serializable object per file in the app's cache directory through Java
 * object serialization, and can log that directory tree for debugging. storeInLocalCache
 * overwrites the named file and, on any failure, removes what was partly written before rethrowing
 * as IOException. loadFromLocalCache reads the same file name back. It raises NotCachedException
 * when the file is absent and IOException for any other failure. Both close the object stream
 * before the underlying file stream in finally, and only log close errors.
 */
package com.drabevia.android.util.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheFileUtils{
    //static
    public static final String TAG = "CacheFileUtils";

    //public methods
    public static void debugCacheDirectory(Context context, final String TAG){
        // The listing starts at the Context's cache directory, and output goes under the caller's
        // tag, not this class's TAG.
        File cacheDirectory = context.getCacheDir();
        debugDirectoryRecursively(cacheDirectory, TAG);
    }

    /**
     * Depth-first walk that logs the directory path with its entry count, then each entry's name
     * and byte length, descending into a subdirectory as soon as it is met; for a cache holding
     * a.bin and sub/, it logs the cache line, a.bin, sub, then sub's own listing.
     */
    public static void debugDirectoryRecursively(File directory, final String TAG){
        File[] files = directory.listFiles();
        Log.d(TAG, "\t" + directory.getAbsolutePath() + " - " + files.length);
        for(final File file : files){
            Log.d(TAG, file.getName() + ", " + file.length());
            if(file.isDirectory()) debugDirectoryRecursively(file, TAG);
        }
    }

    /**
     * The file name is resolved against the cache directory, so loadFromLocalCache must get the
     * same name to read this object back; earlier content is replaced, not appended to.
     */
    public static <T extends Serializable> void storeInLocalCache(T data, final Context context, final String cacheFilename) throws IOException {

        File cacheFile = new File(context.getCacheDir(), cacheFilename);

        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try{
            //get writers
            fileOutputStream = new FileOutputStream(cacheFile, false);
            // Constructing the ObjectOutputStream writes the stream header straight away, so a
            // failure here can already leave a partial file behind.
            objectOutputStream = new ObjectOutputStream(fileOutputStream);

            //write data
            objectOutputStream.writeObject(data);

        }catch(Exception ex){
            //ensure partly-written file is removed
            if(cacheFile.exists() && !cacheFile.delete()){
                // Deletion runs before the finally block closes the streams; if it fails, the
                // partial file stays and a later load of that name fails with IOException instead
                // of NotCachedException.
                Log.wtf(TAG, "Problem trying to delete partially saved cache file:" + cacheFile.getAbsolutePath(), ex);
            }
            //re-throw
            throw new IOException("Could not cache data to file:" + cacheFilename, ex);
        }finally{
            //close output stream
            if(objectOutputStream != null){
                try{
                    objectOutputStream.close();
                }catch(IOException ex){
                    Log.wtf(TAG, "Unable to close object output stream:" + cacheFile.getAbsolutePath(), ex);
                }
            }

            //close the FileOutputStream
            if(fileOutputStream != null){
                try{
                    fileOutputStream.close();
                }catch(IOException ex){
                    Log.wtf(TAG, "Unable to close file output stream:" + cacheFile.getAbsolutePath(), ex);
                }
            }

        }
    }


    /**
     * The cast to T is unchecked, so a stored object of a different type is only detected at the
     * caller's assignment, not inside this method.
     */
    public static <T extends Serializable> T loadFromLocalCache(final Context context, final String cacheFilename) throws NotCachedException, IOException {

        File cacheFile = new File(context.getCacheDir(), cacheFilename);

        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try{
            if(!cacheFile.exists()){
                // Thrown inside the try so the finally still runs; the dedicated catch below
                // passes it on unwrapped, letting callers tell a cache miss from a read error.
                throw new NotCachedException();
            }

            //get readers
            fileInputStream = new FileInputStream(cacheFile);
            // Creating the ObjectInputStream reads the stream header, so an empty or truncated
            // file fails here and ends up wrapped as IOException.
            objectInputStream = new ObjectInputStream(fileInputStream);

            //read data
            return (T) objectInputStream.readObject();

        }catch(NotCachedException ex){
            //re-throw
            throw ex;
        }catch(Exception ex){
            //throw wrapped exception
            throw new IOException("Failed to load data from cache:" + cacheFilename, ex);
        }finally{

            //close object input stream
            if(objectInputStream != null){
                // Closing the object stream also closes the file stream beneath it; the second
                // close below covers the case where the object stream was never created.
                try{
                    objectInputStream.close();
                }catch(IOException ex){
                    Log.wtf(TAG, "Unable to close object input stream:" + cacheFile.getAbsolutePath(), ex);
                }
            }

            //close the FileInputStream
            if(fileInputStream != null){
                try{
                    fileInputStream.close();
                }catch(IOException ex){
                    Log.wtf(TAG, "Unable to close file input stream:" + cacheFile.getAbsolutePath(), ex);
                }
            }

        }
    }

}
