package com.branelor.modules.facebook;

import android.util.Log;

import com.branelor.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MediaFileHelper {

	// Creates a timestamped output file for an image (type 1) or a video (type 2)
	static File createOutputFile(int type) {
        File file = null;
		// The directory is created on first use. If it is missing and cannot be made, null is
		// returned. A type other than 1 or 2 also gives null.
		File baseDir = new File(App.getStorageDirectory());
		if (! baseDir.exists() && ! baseDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
        } else {
            // Names have one-second resolution, so two files of the same type made within one
            // second get the same name.
            String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

            if (type == 1){
                file = new File(baseDir.getPath() + File.separator + "IMG_"+ date + ".jpg");
            } else if (type == 2) {
                file = new File(baseDir.getPath() + File.separator + "VID_"+ date + ".mp4");
            }
        }
		return file;
	}

    public static ThreadPoolExecutor createThreadPool() {
        int maxPoolSize = 128;

        // Beyond 5 busy core threads, up to 10 tasks wait here before extra threads start. A task
        // is dropped without error only when 128 threads are busy and the queue is full.
        final BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(5,
                maxPoolSize, 1, TimeUnit.SECONDS, workQueue, new ThreadPoolExecutor.DiscardPolicy());
                /* Active threads can not be more than max pool size; threads above the 5 core threads
                 * are killed after being idle for 1 second. Tasks that do not fit are discarded.
                 */
        return poolExecutor;
    }
}
