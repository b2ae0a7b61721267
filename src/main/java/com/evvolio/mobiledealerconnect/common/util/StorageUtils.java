/*
 * Reports the total and free size of the filesystem holding the system root directory, using the
 * long byte getters of StatFs on API 18 and later and multiplying int block counts by block size
 * on older releases. getDirectorySize sums the sizes of files directly inside one directory, and
 * convertBytes scales a byte count into 1024-based units truncated to two decimals.
 */
package com.evvolio.mobiledealerconnect.common.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

  /**
   * Each unit is 1024 times the previous one, matching the divisions in convertBytes.
   */
  public enum ByteUnit{
    bytes, kilobytes, megabytes, gigabytes, terabytes, petabytes, exabytes, zettabytes,
    yottabytes
  }

  /**
   * Gets the total size of the root (system) file system in bytes.
   */
  public static long getTotalStorageBytes() {

    // 18 is JELLY_BEAN_MR2, the first release with StatFs.getTotalBytes and getAvailableBytes.
    if (Build.VERSION.SDK_INT >= 18) {
      return totalBytesApi18();
    } else {
      return totalBytesLegacy();
    }
  }

  /**
   * Gets the free space of the root (system) file system in bytes.
   */
  public static long getAvailableStorageBytes(){
    if(Build.VERSION.SDK_INT >= 18){
      return availableBytesApi18();
    }else{
      return availableBytesLegacy();
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  private static long totalBytesApi18(){
    // Environment.getRootDirectory is the system partition, so these sizes describe it rather than
    // app or external storage.
    StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
    return stat.getTotalBytes();
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  private static long availableBytesApi18(){
    StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
    return stat.getAvailableBytes();
  }

  private static long availableBytesLegacy() {
    StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
    // getAvailableBlocks counts only the blocks open to apps, leaving out blocks reserved for the
    // system.
    return blocksToBytes(stat.getAvailableBlocks(), stat.getBlockSize());
  }

  private static long totalBytesLegacy() {
    StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
    return blocksToBytes(stat.getBlockCount(), stat.getBlockSize());
  }

  private static long blocksToBytes(int blocks, int blocksize){
    // Widening to long before multiplying avoids int overflow: 2,000,000 blocks of 4096 bytes is
    // 8,192,000,000, beyond the int maximum.
    Long l 	= Long.valueOf(blocks);
    Long r = Long.valueOf(blocksize);

    return l * r;
  }

	/*
   * Sums the sizes of the files directly inside a directory.
	 */
  public static long getDirectorySize(File dir){
    long size = 0;
    // A null dir, a plain file, or a listFiles failure that returns null all give 0.
    if(dir != null && dir.isDirectory()){
      File[] files = dir.listFiles();
      if(files != null){
        for(File file : files){
          // Subdirectories are skipped, not entered, so nested files are not counted.
          if(file.isFile()){
            size += file.length();
          }
        }
      }
    }

    return size;
  }

  public static Double convertBytes(ByteUnit unit, long byteSize){

    double convertedVal = Double.valueOf(byteSize);

    // Example: 1,500 bytes as kilobytes is 1.4648..., which the floor step below turns into 1.46;
    // as bytes the value is unchanged.
    switch (unit){
      case bytes:
        break;
      case kilobytes:
        convertedVal = (convertedVal/1024);
        break;
      case megabytes:
        convertedVal = (convertedVal/1024/1024);
        break;
      case gigabytes:
        convertedVal = (convertedVal/1024/1024/1024);
        break;
      case terabytes:
        convertedVal = (convertedVal/1024/1024/1024/1024);
        break;
      case petabytes:
        convertedVal = (convertedVal/1024/1024/1024/1024/1024);
        break;
      case exabytes:
        convertedVal = (convertedVal/1024/1024/1024/1024/1024/1024);
        break;
      case zettabytes:
        convertedVal = (convertedVal/1024/1024/1024/1024/1024/1024/1024);
        break;
      case yottabytes:
        convertedVal = (convertedVal/1024/1024/1024/1024/1024/1024/1024/1024);
        break;
      default:
        break;
    }

    // Round down to 2 decimal places
    convertedVal = Math.floor(convertedVal*100)/100;

    // Return result
    return convertedVal;
  }
}
