/*
 * Copies a bundled .mbtiles asset into an "mbtiles" folder under the app's internal files
 * directory the first time it is requested, and returns the on-disk path. The constructor sets the
 * shared static target directory. getMBTilePath adds the extension and checks whether the file is
 * already on disk. If it is not, it streams the asset across. A failed copy makes getMBTilePath
 * return null instead of a path.
 */
package com.valbemex.MBTilesSupport;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class MBTileBundleHelper {
    /**
     * Static and rewritten by every constructor, so all instances share the directory of the last
     * context passed in; it must be set before the path methods run.
     */
    private static String DB_PATH = "";

    private static final String MBTILES_EXT = ".mbtiles";

    private Context mycontext;

    public MBTileBundleHelper(Context mycontext) {
        this.mycontext = mycontext;
        DB_PATH = mycontext.getFilesDir() + "/mbtiles/";
    }

    public String getMBTilePath(String mbTileLocation) {
        // The caller passes a bare name; the same extended name is used for the asset lookup and
        // the on-disk file.
        mbTileLocation = mbTileLocation + MBTILES_EXT;
        boolean mbTileExist = checkMBTileFile(mbTileLocation);
        if (mbTileExist) {
            System.out.println("MB Tile file exists already, no need to copy");
        } else {
            System.out.println("mb Tiles file doesn't exist, will attempt to copy to data folder");

            try {
                copyMBTileFileFromBundle(mbTileLocation);
            } catch (Exception e) {
                System.out.println(e);
                // Null tells the caller that neither an existing file nor a successful copy is
                // available.
                return null;
            }
        }

        // Example: "topo" yields the files directory + "/mbtiles/topo.mbtiles", whether the file
        // was already there or just copied.
        return DB_PATH + mbTileLocation;
    }

    private void copyMBTileFileFromBundle(String filename) throws IOException {

        try {
            // Only logs the asset root listing; a failure here does not stop the copy.
            Log.d("TAG", Arrays.toString(mycontext.getAssets().list("")));
        } catch (IOException e) {
            Log.e("TAG", e.getLocalizedMessage(), e);
        }


        String outFileName = DB_PATH + filename;
        File mbtilePath = new File(DB_PATH);
        // mkdirs also returns false when the directory already exists, and the copy goes ahead
        // either way; a truly missing directory shows up as the FileOutputStream exception below.
        if (!mbtilePath.mkdirs()) {
            Log.e(getClass().getSimpleName(),
                    "Could not create local mbtiles directory");
        }


        // A copy that fails is deleted, so a later call does not take it for an existing tile file.
        try (InputStream myInput = mycontext.getAssets().open(filename);
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, so the loop ends on any non-positive count.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } catch (IOException e) {
            new File(outFileName).delete();
            throw e;
        }

    }

    private boolean checkMBTileFile(String dbName) {

        try {
            String myPath = DB_PATH + dbName;
            File file = new File(myPath);
            return file.exists();
        } catch (Exception e) {
            // file doesn't exist yet.
            System.out.println("mbTile file doesn't exist");
        }

        return false;
    }
}
