/*
 * Downloads the update APK from updateInfo.url to a given path and passes progress, completion and
 * failure to a DownloadListener. Byte counts go out on every progress tick, while percentage
 * updates go out only in steps of at least 3, tracked through lastPercent. On failure the partial
 * file is deleted before the listener is told.
 */
package com.dradenix.appupdate;

import com.dradenix.appupdate.handler.DownloadListener;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.download.DownloadProgressListener;
import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.http.upgrade.UpdateInfoResp;
import com.dradenix.tool.FileUtils;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import okhttp3.Response;

public class ApkDownloader {

	private UpdateInfoResp updateInfo;
	/**
	 * Never reset, so reusing one instance carries the old value into the next download.
	 */
	private int lastPercent = 0;

	public ApkDownloader(UpdateInfoResp info) {
		this.updateInfo = info;
	}

	public void download(final String path, final DownloadListener listener) {
		FileDownloadRequest request = new FileDownloadRequest(path, this.updateInfo.url, new DownloadProgressListener() {
			@Override
			public void onProgress(long bytesRead, long contentLength, boolean done) {
				// Skips the final tick and lengths of -1 (unknown length), where no percentage can
				// be computed.
				if (!done && contentLength != -1) {
					listener.onBytesProgress(bytesRead, contentLength);
					int percent = Integer.parseInt(formatPercent(bytesRead, contentLength, 0));
					// Example: after 3 is reported, 4 and 5 are dropped and 6 is sent. 100 is
					// always sent, even if it is only 1 above the last value.
					if (percent - 3 >= lastPercent || percent == 100) {
						lastPercent = percent;
						listener.onDownloadProgress(lastPercent);
					}
				}
			}
		});

		request.enqueueWithCallback2(new MJHttpCallback2() {

			@Override
			public Object onConvertNotUI(Response response) throws IOException {
				// Nothing is parsed from the response; onSuccess receives null and only signals
				// completion.
				return null;
			}

			@Override
			public void onSuccess(Object o) {
				listener.onDownloadComplete();
			}

			@Override
			public void onFailed(Exception e1) {
				// Removes the partial file before notifying, so no half-written APK is left at
				// path.
				FileUtils.deleteFile(path);
				listener.onDownloadFailed();
			}
		});

	}

	/**
	 * Turns part/total into a percentage rounded half up to digit decimals: 2.5 of 100 with digit
	 * 0 gives "3".
	 */
	private String formatPercent(double part, double total, int digit) {
		NumberFormat percentFormat = NumberFormat.getInstance();
		DecimalFormat decimalFormat = (DecimalFormat) percentFormat;
		decimalFormat.setMaximumFractionDigits(digit);
		percentFormat.setRoundingMode(RoundingMode.HALF_UP);
		String value = percentFormat.format(part / total * 100);
		return value;
	}

}
