/*
 * Receives Decompress progress: the maximum first, then each running file count, then the end.
 */
package com.util.zip;

public interface IObserver {
   void progressSetMax(int max);
   void progressSetProgress(int current);
   void progressSetEnded();
}
