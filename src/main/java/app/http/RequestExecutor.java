/*
 * Runs HTTP tasks on a shared pool of ten threads and rejects duplicates. submit computes an MD5
 * key from the task's toString plus its query and refuses the task if that key is already running.
 * BaseHttpTask.run calls cancel when it ends, which frees the key.
 */
package app.http;

import app.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class RequestExecutor {
	public static RequestExecutor instance;
	public static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
	public Map<String, String> runningKeys = new ConcurrentHashMap<String, String>();
	
	public static RequestExecutor getInstance() {
		if (instance == null) {
			synchronized (RequestExecutor.class) {
				if (instance == null) {
					instance = new RequestExecutor();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Only BaseHttpTask instances get a key; any other Runnable gets null, which submit treats as
	 * a refusal.
	 */
	private String keyOf(Runnable request) {
		String key = null;
		if (BaseHttpTask.class.isInstance(request)) {
			BaseHttpTask task = (BaseHttpTask) request;
			key = StringUtil.md5(task + task.buildQuery());
		}
		return key;
	}
	
	private void removeKey(Runnable request) {
		String key = keyOf(request);
		if (!StringUtil.isEmpty(key)) {
			runningKeys.remove(key);
		}
	}

	public void cancel(Runnable request) {
		executor.remove(request);
		removeKey(request);
	}

	public boolean submit(Runnable request) {
		String key = keyOf(request);
		
		if (StringUtil.isEmpty(key) || runningKeys.containsKey(key)) {
			return false;
		} else {
			runningKeys.put(key, key);
			executor.execute(request);
			
			return true;
		}
	}
}
