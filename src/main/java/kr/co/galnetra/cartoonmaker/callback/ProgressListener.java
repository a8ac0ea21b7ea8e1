package kr.co.galnetra.cartoonmaker.callback;

public interface ProgressListener {
	
	/**
	 * Reports progress as a long; the range and meaning of state are left to the caller.
	 */
	public void onProgress(long state);

}
