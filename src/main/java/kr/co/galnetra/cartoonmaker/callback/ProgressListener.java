package kr.co.galnetra.cartoonmaker.callback;

public interface ProgressListener {
	
	/**
	 * Reports the running count of bytes written so far, as ProgressMultipartEntity sends it.
	 */
	public void onProgress(long transferred);

}
