package renbeto.analytics.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queues analytics payloads for SQS queues. Payloads that fail to send are kept in pendingEntries
 * and the cache database until a later flush succeeds.
 */
public class ShelterReporter {

	private static final String TAG = "BaseShelter";

	private static final String QUERY_SEND_MESSAGE = "?Action=SendMessage";

	private static final String AUTH_URL = System.getProperty("ua.auth_url", "https://auth.analytics.example");

	private static final String SQS_URL_AP1 = System.getProperty("ua.sqs_url_ap1", "https://sqs.ap-northeast-1.amazonaws.com/AWS_ACCOUNT_ID");
	private static final String SQS_URL_AP2 = System.getProperty("ua.sqs_url_ap2", "https://sqs.ap-northeast-2.amazonaws.com/AWS_ACCOUNT_ID");

	private static final String ERROR_QUEUE_PREFIX = "/ua_errors_";
	private static final String ACTIVE_USER_PATH = "/active_user";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private final AtomicBoolean sendingFailed = new AtomicBoolean();
	private final AtomicInteger pendingPosts = new AtomicInteger();
	private final ConcurrentHashMap<Long, String> pendingEntries = new ConcurrentHashMap<>();

	private final JsonConverter serializer = new JsonConverter();

	/**
	 * Set while a fetchToken cycle runs. It is cleared on serialization failure, a null key, an
	 * already-active day, or the active-user reply.
	 */
	private boolean busy;
	private String server;
	private CacheDatabaseHelper cacheDbHelper;
	private long sequence;

	protected ShelterReporter(String endpoint) {
		server = endpoint;
	}

	/**
	 * Get a connection to a cache database.
	 */
	@Nullable
	private CacheDatabaseHelper getStore() {
		// Double-checked under the class monitor. If the helper constructor throws, this stays
		// null and every caller skips the database.
		if (cacheDbHelper == null) {
			synchronized (ShelterReporter.class) {
				try {
					if (cacheDbHelper == null) {
						Context context = UAPublics.getContext();
						cacheDbHelper = new CacheDatabaseHelper(context, server);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return cacheDbHelper;
	}

	// DATABASE HELPER ---------------------

	/**
	 * Query for rows in the cache database and generate a result set.<br/> For an <code>INSERT</code>, use {@link #insert2 insert}.
	 */
	@NonNull
	private TreeMap<Long, String> selectAll() {

		if (UAInitializer.DEBUGGING) {
			Log.d(TAG, "select() called with: ");
		}

		// results
		TreeMap<Long, String> map = new TreeMap<>();

		// check pending list
		if (pendingEntries.size() > 0) {
			// Pending entries go in first, so a stored row with the same key replaces them. The
			// TreeMap orders keys ascending, oldest first.
			map.putAll(pendingEntries);
		}

		// get records
		CacheDatabaseHelper helper = getStore();
		if (helper != null) {
			Map<Long, String> items = helper.loadAll();
			if (items.size() > 0) {
				map.putAll(items);
			}
		}

		return map;
	}

	private void removeKeys(Collection<Long> removeKeys) {

		if (UAInitializer.DEBUGGING) {
			Log.d(TAG, "remove() called with: removeKeys = [" + removeKeys + "]");
		}

		boolean readDB = false;
		// A key missing from pendingEntries must come from the database, so then the whole
		// collection is removed there.
		for (Long key : removeKeys) {
			String remove = pendingEntries.remove(key);
			if (remove == null) {
				readDB = true;
			}
		}

		if (readDB) {
			CacheDatabaseHelper helper = getStore();
			if (helper != null) {
				helper.removeAsync(removeKeys);
			}
		}
	}

	private void insert2(@NonNull String data) {

		if (UAInitializer.DEBUGGING) {
			Log.d(TAG, "insert() called with: ");
		}

		// nanoTime times 100 plus a counter keeps keys distinct within one tick. With nanoTime 5
		// and sequence 3 this gives 504.
		long key = System.nanoTime() * 100 + (++sequence);
		pendingEntries.put(key, data);

		// save to db
		CacheDatabaseHelper helper = getStore();
		if (helper != null) {
			// The whole pending map is handed over, not just the new entry.
			helper.saveAsync(pendingEntries);
		}
	}

	// PRIVATE REQUEST ---------------------

	public final void fetchToken() {
		// At most one device record per day, and only one attempt at a time.
		if (busy || UAPublics.isActiveToday()) {
			return;
		}

		busy = true;
		DeviceRecord body = new DeviceRecord();
		String json = serializer.toJson(body);
		if (json == null) {
			busy = false;
			return;
		}

		StringCallback callback = ReportCallback2.of(this, json);
		resolveKey(callback);
	}

	private void resolveKey(StringCallback callback) {
		String lastToken = UAPublics.getLastToken();
		// Null means no token is cached yet, so it is fetched on the executor. An empty string is
		// a cached failure and answers null at once. A cached token is passed on synchronously.
		if (lastToken == null) {
			// no cache
			executor.execute(KeyRequestTask.of(this, callback));
			return;
		}
		if ("".equals(lastToken)) {
			callback.accept(null);
			return;
		}
		callback.accept(lastToken);
	}

	public final void post2(@Nullable AnalyticsMarker data) {

		if (UAInitializer.DEBUGGING) {
			Log.d(TAG, "post() called with: data = [" + data + "]");
		}

		if (data == null) {
			return;
		}

		String json = serializer.toJson(data);
		if (json == null) {
			return;
		}

		resolveKey(PostCallback.of(this, json));
	}

	public final void postFailedData2() {

		if (UAInitializer.DEBUGGING) {
			Log.d(TAG, "postFailedData() called with: ");
		}

		// Skips while batches are in flight, so the backlog is not flushed twice.
		if (pendingPosts.get() != 0) {
			return;
		}

		sendingFailed.set(false);
		fetchToken();

		resolveKey(ReportCallback.of(this));
	}

	private void sendBatch(String serverId, @NonNull Map<Long, String> deleteable) {

		if (deleteable.size() == 0) {
			return;
		}

		// Balanced by the decrement in onBatchSent, whatever the result.
		pendingPosts.incrementAndGet();

		HashMap<String, String> object = new HashMap<>();
		object.put("MessageBody", buildPayload(serverId, deleteable.values()));

		// Server id "1" goes to the AP1 queue; every other id goes to AP2.
		String endpoint = "1".equals(serverId) ? SQS_URL_AP1 : SQS_URL_AP2;
		String url = endpoint + ERROR_QUEUE_PREFIX + serverId + QUERY_SEND_MESSAGE;

		ResultCallback callback = ErrorCallbackWithMap.of(this, deleteable);
		ResultHandler listener = ResultHandler.create(callback);
		UAPublics.getTracker().trackInternal(true, url, object, listener);
	}

	public static String buildPayload(String serverNum, Collection<String> items) {
		StringBuilder builder = new StringBuilder();
		builder.append('{');
		// Items are appended as they are and must already be JSON; empty ones are skipped. Server
		// "2" with {"a":1} and "" gives {"server":"2","data":[{"a":1}]}.
		builder.append("\"server\":").append("\"").append(serverNum).append("\",");
		builder.append("\"data\":[");
		// list
		boolean sp = false;
		for (String item : items) {
			if (TextUtils.isEmpty(item)) {
				continue;
			}
			if (sp) {
				builder.append(",");
			} else {
				sp = true;
			}
			builder.append(item);
		}
		builder.append("]");
		builder.append('}');
		return builder.toString();
	}

	public static String buildPayloadArray(String serverNum, String... items) {
		StringBuilder builder = new StringBuilder();
		builder.append('{');
		// Same layout as buildPayload, for a varargs list.
		builder.append("\"server\":").append("\"").append(serverNum).append("\",");
		builder.append("\"data\":[");
		// list
		boolean sp = false;
		for (String item : items) {
			if (TextUtils.isEmpty(item)) {
				continue;
			}
			if (sp) {
				builder.append(",");
			} else {
				sp = true;
			}
			builder.append(item);
		}
		builder.append("]");
		builder.append('}');
		return builder.toString();
	}

	void onBatchSent(@NonNull Map deleteable, String data, boolean success, Throwable error) {
		// Keys are removed only on success. On failure they stay stored for the next flush.
		if (success) {
			// delete data
			removeKeys(deleteable.keySet());
		}
		pendingPosts.decrementAndGet();
	}

	final void flushAll(String serverId) {

		// setting
		if (serverId == null) {
			return;
		}

		// collect data
		TreeMap<Long, String> map = selectAll();
		if (map.size() == 0) {
			return;
		}

		// max packet size
		int maxBytes = 200000;

		// split by packet size
		while (map.size() > 0) {
			// foreach less 200KB
			Map<Long, String> send = new HashMap<>();

			// check each data size
			int packet = 0;
			Map.Entry<Long, String> entry;
			// The limit is checked before each entry is taken, so the last entry can push a batch
			// past 200000 bytes. Entries of 150000 and 80000 go together as 230000.
			while (packet < maxBytes && (entry = map.pollFirstEntry()) != null) {
				// each data
				String val = entry.getValue();
				// Byte length in the platform default charset.
				packet += val.getBytes().length;
				if (!TextUtils.isEmpty(val)) {
					send.put(entry.getKey(), val);
				}
			}

			// send
			if (send.size() > 0) {
				sendBatch(serverId, send);
			}
		}
	}

	// ATOMICS ---------------------
	void sendSingle(String data, String serverId) {

		// check server
		if (serverId != null) {
			HashMap<String, String> object = new HashMap<>();
			object.put("MessageBody", buildPayloadArray(serverId, data));

			String endpoint = "1".equals(serverId) ? SQS_URL_AP1 : SQS_URL_AP2;
			String url = endpoint + ERROR_QUEUE_PREFIX + serverId + QUERY_SEND_MESSAGE;

			// invoke
			ResultHandler listener = ResultHandler.create(ErrorCallbackWithTag.of(this, data));
			UAPublics.getTracker().trackInternal(true, url, object, listener);
			return;
		}

		// failed
		sendingFailed.set(true);
		insert2(data);
		UAPublics.resetTimestamp();
	}

	void onSingleSent(String data, String serverId, boolean success, Throwable error) {
		if (success) {
			// A success shows sending works again, so the daily record and any stored failures are
			// retried.
			fetchToken();
			if (sendingFailed.get()) {
				postFailedData2();
			}
		} else {
			sendingFailed.set(true);
			insert2(data);
			UAPublics.resetTimestamp();
		}
	}

	// KEY REQUESTS ---------------

	final void requestKey(StringCallback callback) {

		String lastToken = UAPublics.getLastToken();
		// Cached results are still delivered through the main looper, like network replies.
		if (lastToken != null) {
			if ("".equals(lastToken)) {
				// fail state
				mainHandler.post(CallbackRunnable.of(callback));
			} else {
				// load from cache
				mainHandler.post(MessageCallbackRunnable.of(callback, lastToken));
			}
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("dev_key", DeviceProbe.devKeyValue);
		params.put("app_key", DeviceProbe.appKeyValue);

		ResultCallback callback2 = CallbackErrorCallback.of(this, callback);
		ResultHandler listener = ResultHandler.create(callback2);
		UAPublics.getTracker().trackInternal(false, AUTH_URL, params, listener);
	}

	static void reportEmptyKey(StringCallback StringCallback) {
		StringCallback.accept(null);
	}

	static void replyKey(StringCallback StringCallback, String message) {
		StringCallback.accept(message);
	}

	static void reportNoKey(StringCallback StringCallback) {
		StringCallback.accept(null);
	}

	static void replyWithKey(StringCallback StringCallback, String message) {
		StringCallback.accept(message);
	}

	static void reportMissingKey(StringCallback StringCallback) {
		StringCallback.accept(null);
	}

	/**
	 * An empty auth id is cached as a lasting failure and a digits-only id as the key. Anything
	 * else, parse errors included, answers null without caching, so the next call asks again.
	 */
	void onKeyResponse(StringCallback StringCallback, String data, boolean success, Throwable error) {

		// check data response
		AuthInfo authInfo = null;
		try {
			if (success) {
				authInfo = serializer.fromJson(data, AuthInfo.class);
			}

			// reply message
			if (authInfo != null) {
				String authId = authInfo.getAuthId();
				if (authId != null) {
					if ("".equals(authId)) {
						// fail state
						UAPublics.saveLastToken(authId);
						mainHandler.post(NullCallbackTask.of(StringCallback));
						return;
					} else if (TextUtils.isDigitsOnly(authId)) {
						// success, save key
						UAPublics.saveLastToken(authId);
						mainHandler.post(KeyCallbackTask.of(StringCallback, authId));
						return;
					}
				}
			}
		} catch (Exception e) {	// ignore
		}

		// fail
		mainHandler.post(EmptyCallbackTask.of(StringCallback));
	}

	final void sendWithKey(String event, String data) {
		// The first argument is the payload and the second the key. A null key ends the fetchToken
		// cycle.
		boolean b = data == null;
		if (b) {
			busy = false;
		} else {
			executor.execute(SendWithKeyTask.of(this, data, event));
		}
	}

	void sendActiveUser(String serverId, String data) {

		// Checked again because this runs later on the executor.
		if (UAPublics.isActiveToday()) {
			busy = false;
			return;
		}

		HashMap<String, String> object = new HashMap<>();
		object.put("MessageBody", buildPayloadArray(serverId, data));

		String endpoint = "1".equals(serverId) ? SQS_URL_AP1 : SQS_URL_AP2;
		String url = endpoint + ACTIVE_USER_PATH + QUERY_SEND_MESSAGE;

		ResultHandler listener = ResultHandler.create(ActiveUserCallback.of(this));
		UAPublics.getTracker().trackInternal(false, url, object, listener);
	}

	void onActiveUserSent(String data, boolean success, Throwable error) {
		// busy is cleared on any reply; the day is marked active only on success.
		busy = false;
		if (success) {
			UAPublics.markActiveToday();
		}
	}
}
