/*
 * Streams a zip, entry by entry, into files under a folder and reports progress to an IObserver;
 * the zip stream, and with it the caller's stream, is closed on the way out.
 */
package com.util.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {

   /**
    * Writes every entry of the zip under location (which ends with a slash), reporting the number of
    * files written after each one, then the end.
    */
   public void unzip(IObserver observer, InputStream in, int maxItems, String location) throws IOException {
      observer.progressSetMax(maxItems);
      ZipInputStream zin = new ZipInputStream(in);
      try {
         int count = 0;
         byte[] buffer = new byte[8192];
         ZipEntry entry;
         while ((entry = zin.getNextEntry()) != null) {
            // Plain concatenation, hence the trailing slash: "/x/" plus "a/b.txt" gives
            // /x/a/b.txt.
            File target = new File(location + entry.getName());
            if (entry.isDirectory()) {
               target.mkdirs();
               continue;
            }
            // Needed because an entry's folders may have no entry of their own.
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
               int read;
               while ((read = zin.read(buffer)) > 0) out.write(buffer, 0, read);
            } finally {
               out.close();
            }
            // Counts files only, so maxItems should be the number of files.
            observer.progressSetProgress(++count);
         }
      } finally {
         zin.close();
      }
      // Reached only on success; an exception skips it.
      observer.progressSetEnded();
   }
}
