/*
 * File and stream helpers. They copy an input stream to disk, read a zip entry into memory, emit
 * events to React Native JavaScript, wrap a file for upload and delete a file along with its
 * emptied folder. The sendEvent overloads differ: the map version always emits, while the string
 * version emits only once MainActivity.isJsloaded is true.
 */
package com.valbemex.utils;

import androidx.annotation.Nullable;

import com.valbemex.MainActivity;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;

import net.lingala.zip4j.io.ZipInputStream;

import org.apache.commons.io.IOUtils;

import retrofit.mime.TypedFile;

public class FileUtils {
    public static final String ZIP_EXTENSION = "zip";
    public static final String TIF_EXTENSION = "tif";
    public static final String TIFF_EXTENSION = "tiff";
    public static final String GPKG_EXTENSION = "gpkg";
    public static final String PDF_EXTENSION = "pdf";
    public static final String EDGE_FILE_EXTENSION = "edge";
    public static final String LICENSE_EXTENSION = "lic";
    public static final String EXPORT_EXTENSION = "export";



    /**
     * @param fileInputStream InputStream of file to write
     * @param outputPath      path to write the output file
     * @return the output file; a copy that fails partway is deleted, so the file then does not exist
     */
    public static File writeFileInputStream(InputStream fileInputStream, String outputPath) {
        // The path is put into Unicode NFD form first, so a precomposed "é" becomes "e" followed
        // by a combining accent.
        File outputFile = new File(Normalizer.normalize(outputPath, Normalizer.Form.NFD));
        // Both streams are resources of this try, so the caller's input stream is closed whether
        // the copy succeeds or fails.
        try (fileInputStream; OutputStream output = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = fileInputStream.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The same File is still returned after a failure, so callers have to check exists().
            outputFile.delete();
        }
        return outputFile;
    }

    /**
     * Convert a zipEntry instance to byte array
     * @param zipEntry ZipInputStream instance
     * @return byte[] byte array of the zip entry, or null when it could not be read whole
     */
    public static byte[] getBytes(ZipInputStream zipEntry) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            IOUtils.copy(zipEntry, outputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The zip stream is closed on success and on failure alike, so the caller cannot read
            // further entries from it afterwards.
            IOUtils.closeQuietly(zipEntry);
            IOUtils.closeQuietly(outputStream);
        }

        return outputStream.toByteArray();
    }
    public  static void sendEvent(ReactContext reactContext,
                                   String eventName,
                                   @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    public static void sendEvent(ReactContext reactContext,
                                 String eventName,
                                 @Nullable String params) {
        // Until the JavaScript side reports it has loaded, string events are dropped and not
        // queued.
        if (MainActivity.isJsloaded) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    public static TypedFile getTypedFile(File file) {
        TypedFile typedFile = null;
        if (file.exists()) {
            // A file that does not exist yields null; every existing file is typed as a generic
            // binary stream.
            typedFile = new TypedFile("application/octet-stream", file);
        }
        return typedFile;
    }

    public static void deleteFile(File file, boolean haveToDeletePath) {
        if (file.exists()) {
            file.delete();
        }
        if (haveToDeletePath) {
            File parentFile = file.getParentFile();
            if (parentFile.isDirectory()) {
                File[] parents = parentFile.listFiles();
                // The parent is removed only when it is empty; a null listing is treated as empty
                // too.
                if (parents == null || parents.length == 0) {
                    parentFile.delete();
                }
            }

        }
    }
}
