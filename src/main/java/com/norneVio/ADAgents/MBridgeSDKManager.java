package com.norneVio.ADAgents;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * To facilitate the management of SDK initialization
 */
public final class MBridgeSDKManager {
	private MBridgeSDK mBridgeSDK;
	private Application context;
	private volatile String appKey;
	private volatile String appID;
	private volatile MBridgeSDKInitializeListener sdkInitializeListener;

	private volatile Map<String, MBInterstitialVideoHandler> interstitialVideoHandlerMap;
	private volatile Map<String, MBNewInterstitialHandler> newInterstitialHandlerMap;
	private volatile Map<String, MBRewardVideoHandler> rewardVideoHandlerMap;
	private volatile Map<String, MBNativeHandler> mbNativeHandlerMap;
	private volatile Map<String, MBBidNativeHandler> mbBidNativeHandlerMap;
	private volatile Map<String, MBSplashHandler> mbSplashHandlerMap;

	private volatile Map<String, MBBidInterstitialVideoHandler> bidInterstitialVideoHandlerMap;
	private volatile Map<String, MBBidRewardVideoHandler> bidRewardVideoHandlerMap;

	/**
	 * Static so that the nested DefaultSDKInitStatusListener can write it. It is reset only by the
	 * constructor, which the holder runs once.
	 */
	private static MBridgeSDKInitializeState currentState;

	/**
	 * The states of SDK initialization.
	 */
	public enum MBridgeSDKInitializeState {
		SDK_STATE_UN_INITIALIZE, SDK_STATE_INITIALIZING, SDK_STATE_INITIALIZE_SUCCESS, SDK_STATE_INITIALIZE_FAILURE;
	}

	/**
	 * Used to get the status of SDK initialization
	 */
	public interface MBridgeSDKInitializeListener {

		/**
		 * This method is invoked when SDK initialization is a success.
		 */
		void onInitializeSuccess(String appKey, String appID);

		/**
		 * This method is invoked when SDK initialization failed.
		 * 
		 * @param message
		 *            failed reason
		 */
		void onInitializeFailure(String message);

	}

	/**
	 * Records the SDK's init outcome in the shared static state, then forwards it to the listener
	 * given when init started. On failure the caller gets a fixed message rather than the SDK's
	 * errorMsg.
	 */
	private static class DefaultSDKInitStatusListener implements SDKInitStatusListener {
		private MBridgeSDKInitializeListener sdkInitializeListener;

		private String appKey;

		private String appID;

		/**
		 * appKey and appID are captured per call, so a success reports the credentials that call
		 * used even if a later call changes the manager's fields.
		 */
		public DefaultSDKInitStatusListener(String appKey, String appID,
				MBridgeSDKInitializeListener sdkInitializeListener) {
			this.appKey = appKey;
			this.appID = appID;
			this.sdkInitializeListener = sdkInitializeListener;
		}

		@Override
		public void onInitFail(String errorMsg) {
			MBridgeSDKManager.currentState = MBridgeSDKInitializeState.SDK_STATE_INITIALIZE_FAILURE;
			if (sdkInitializeListener != null) {
				sdkInitializeListener.onInitializeFailure("sdk initialize failed： an exception occurs");
			}
		}

		@Override
		public void onInitSuccess() {
			MBridgeSDKManager.currentState = MBridgeSDKInitializeState.SDK_STATE_INITIALIZE_SUCCESS;
			if (sdkInitializeListener != null) {
				sdkInitializeListener.onInitializeSuccess(appKey, appID);
			}
		}

	}

	/**
	 * Reports every problem in one message. For example, a null context with an empty appID gives
	 * "context must not null & appKey or appID must not null". Without a listener, a failed check
	 * returns false and leaves currentState unchanged.
	 */
	private boolean checkSDKInitializeEnvironment(Context context, String appKey, String appID) {
		String errorMsg = "";
		boolean isCanInitialize = true;
		if (context == null) {
			isCanInitialize = false;
			errorMsg += "context must not null";
		}
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appID)) {
			isCanInitialize = false;
			if (TextUtils.isEmpty(errorMsg)) {
				errorMsg = "appKey or appID must not null";
			} else {
				errorMsg = errorMsg + " & appKey or appID must not null";
			}
		}
		if (!isCanInitialize && !TextUtils.isEmpty(errorMsg) && sdkInitializeListener != null) {
			currentState = MBridgeSDKInitializeState.SDK_STATE_INITIALIZE_FAILURE;
			sdkInitializeListener.onInitializeFailure(errorMsg);
		}

		return isCanInitialize;
	}

	/**
	 * Holder of the lazily created singleton instance.
	 */
	private static final class ClassHolder {
		/**
		 * The JVM initializes the holder class on first access, so getInstance creates exactly one
		 * instance without explicit locking.
		 */
		private static final MBridgeSDKManager M_SDK_MANAGER = new MBridgeSDKManager();
	}

	private MBridgeSDKManager() {
		currentState = MBridgeSDKInitializeState.SDK_STATE_UN_INITIALIZE;
	}

	/**
	 * get MBridgeSDKManager Instance
	 * 
	 * @return
	 */
	public static MBridgeSDKManager getInstance() {
		return ClassHolder.M_SDK_MANAGER;
	}

	/**
	 * Initialization method
	 * 
	 * @param context
	 *            context
	 * @param appKey
	 *            appKey
	 * @param appID
	 *            appID
	 */
	public synchronized void initialize(Application context, String appKey, String appID) {
		initialize(context, appKey, appID, false, null, null);
	}

	/**
	 * Initialization method
	 * 
	 * @param context
	 *            context
	 * @param appKey
	 *            appKey
	 * @param appID
	 *            appID
	 * @param debug
	 *            debug mode of the SDK
	 */
	public synchronized void initialize(Application context, String appKey, String appID, boolean debug) {
		initialize(context, appKey, appID, debug, null, null);
	}

	/**
	 * Initialization method
	 * 
	 * @param context
	 *            context
	 * @param appKey
	 *            appKey
	 * @param appID
	 *            appID
	 * @param debug
	 *            debug mode of the SDK
	 * @param configurationMapExtra
	 *            extra configuration parameters added to the SDK configuration
	 */
	public synchronized void initialize(Application context, String appKey, String appID, boolean debug,
			Map<String, String> configurationMapExtra) {
		initialize(context, appKey, appID, debug, configurationMapExtra, null);
	}

	/**
	 * Initialization method
	 * 
	 * @param context
	 *            context
	 * @param appKey
	 *            appKey
	 * @param appID
	 *            appID
	 * @param debug
	 *            debug mode of the SDK
	 * @param sdkInitializeListener
	 *            initialize status
	 */
	public synchronized void initialize(Application context, String appKey, String appID, boolean debug,
			MBridgeSDKInitializeListener sdkInitializeListener) {
		initialize(context, appKey, appID, debug, null, sdkInitializeListener);
	}

	/**
	 * Initialization method
	 * 
	 * @param context
	 *            context
	 * @param appKey
	 *            appKey
	 * @param appID
	 *            appID
	 * @param sdkInitializeListener
	 *            initialize status
	 */
	public synchronized void initialize(Application context, String appKey, String appID,
			MBridgeSDKInitializeListener sdkInitializeListener) {
		initialize(context, appKey, appID, false, null, sdkInitializeListener);
	}

	/**
	 * Initialization method
	 * 
	 * @param context
	 *            context
	 * @param appKey
	 *            appKey
	 * @param appID
	 *            appID
	 * @param debug
	 *            debug mode of the SDK
	 * @param configurationMapExtra
	 *            extra configuration parameters added to the SDK configuration
	 * @param sdkInitializeListener
	 *            initialize status
	 */
	public synchronized void initialize(Application context, String appKey, String appID, boolean debug,
			Map<String, String> configurationMapExtra, MBridgeSDKInitializeListener sdkInitializeListener) {
		// A call made while an init is in flight is rejected before the stored listener is
		// replaced, so the first caller's listener still receives the outcome.
		if (currentState == MBridgeSDKInitializeState.SDK_STATE_INITIALIZING) {
			if (sdkInitializeListener != null) {
				sdkInitializeListener.onInitializeFailure("sdk is initializing");
			}
			return;
		}
		// Stored before validation so that a failed check reports to this caller's listener.
		this.sdkInitializeListener = sdkInitializeListener;
		boolean isCanInitialize = checkSDKInitializeEnvironment(context, appKey, appID);
		if (isCanInitialize) {
			// A repeat call with the same credentials after success answers at once without
			// re-initializing. Different credentials, or an earlier failure, run init again.
			if (currentState == MBridgeSDKInitializeState.SDK_STATE_INITIALIZE_SUCCESS
					&& TextUtils.equals(this.appID, appID) && TextUtils.equals(this.appKey, appKey)) {
				if (this.sdkInitializeListener != null) {
					this.sdkInitializeListener.onInitializeSuccess(this.appKey, this.appID);
				}
				return;
			}
			// The state is set before the SDK call so that concurrent callers see INITIALIZING. It
			// leaves that state only through the SDK callback or the catch below.
			currentState = MBridgeSDKInitializeState.SDK_STATE_INITIALIZING;
			this.context = context;
			this.appKey = appKey;
			// realSDKInitialize reads this.appID and this.appKey, so these must be assigned before
			// it runs.
			this.appID = appID;
			realSDKInitialize(debug, configurationMapExtra, this.sdkInitializeListener);
		}

	}

	/**
	 * 
	 * Real SDK initialization realization
	 * 
	 * @param debug
	 *            debug mode of the SDK
	 * @param configurationMapExtra
	 *            extra configuration parameters added to the SDK configuration
	 * @param sdkInitializeListener
	 *            initialize status
	 */
	private void realSDKInitialize(boolean debug, Map<String, String> configurationMapExtra,
			MBridgeSDKInitializeListener sdkInitializeListener) {
		try {
			// set debug mode
			MBridgeConstans.DEBUG = debug;
			mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
			// Get the configuration map
			Map<String, String> configurationMap = mBridgeSDK.getMBConfigurationMap(this.appID, this.appKey);
			if (null != configurationMapExtra && !configurationMapExtra.isEmpty()) {
				// Extra entries overwrite any SDK-provided keys of the same name.
				configurationMap.putAll(configurationMapExtra);
			}
			// The result arrives later through DefaultSDKInitStatusListener. Only exceptions
			// thrown during this call reach the catch.
			mBridgeSDK.init(configurationMap, context,
					new DefaultSDKInitStatusListener(appKey, appID, sdkInitializeListener));
		} catch (Exception e) {
			currentState = MBridgeSDKInitializeState.SDK_STATE_INITIALIZE_FAILURE;
			if (sdkInitializeListener != null) {
				// The message may be null for exceptions created without one.
				sdkInitializeListener.onInitializeFailure(e.getMessage());
			}
		}
	}

	/**
	 * Obtain appKey
	 * 
	 * @return
	 */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * Obtain appID
	 * 
	 * @return
	 */
	public String getAppID() {
		return appID;
	}

	/**
	 * Obtain the status of initialization
	 * 
	 * @return currentState
	 */
	public MBridgeSDKInitializeState getCurrentState() {
		return currentState;
	}

	public MBridgeSDK getMBridgeSDK() {
		return mBridgeSDK;
	}

	/**
	 * Create a interstitial handler with caching capability based on unit id
	 * 
	 * @param context
	 * @param placementId
	 * @param unitId
	 * @return
	 */
	public synchronized MBNewInterstitialHandler createNewInterstitialVideoHandler(Context context, String placementId,
			String unitId) {
		// Handlers are cached by unitId alone and never evicted. On a cache hit, the context and
		// placementId of later calls are ignored.
		if (newInterstitialHandlerMap == null) {
			newInterstitialHandlerMap = new HashMap<>();
		}
		MBNewInterstitialHandler newInterstitialVideoHandler = null;
		if (newInterstitialHandlerMap.containsKey(unitId)) {
			newInterstitialVideoHandler = newInterstitialHandlerMap.get(unitId);
		} else {
			newInterstitialVideoHandler = new MBNewInterstitialHandler(context, placementId, unitId);
			newInterstitialHandlerMap.put(unitId, newInterstitialVideoHandler);
		}
		return newInterstitialVideoHandler;
	}

	/**
	 * Create a reward handler with caching capability based on unit id
	 * 
	 * @param context
	 * @param placementId
	 * @param unitId
	 * @return
	 */
	public synchronized MBRewardVideoHandler createRewardVideoHandler(Context context, String placementId,
			String unitId) {
		if (rewardVideoHandlerMap == null) {
			rewardVideoHandlerMap = new HashMap<>();
		}
		MBRewardVideoHandler rewardVideoHandler = null;
		// An empty or null unitId returns null and caches nothing.
		if (!TextUtils.isEmpty(unitId)) {
			if (rewardVideoHandlerMap.containsKey(unitId)) {
				rewardVideoHandler = rewardVideoHandlerMap.get(unitId);
			} else {
				rewardVideoHandler = new MBRewardVideoHandler(context, placementId, unitId);
				rewardVideoHandlerMap.put(unitId, rewardVideoHandler);
			}
		}
		return rewardVideoHandler;
	}

	/**
	 * Create a native handler with caching capability based on unit id
	 * 
	 * @param context
	 * @param placementId
	 * @param unitId
	 * @return
	 */
	public synchronized MBNativeHandler createMBNativeHandler(Context context, String placementId, String unitId) {
		// Properties are rebuilt on every call but used only when no handler is cached yet. Each
		// handler requests one ad, with 720x480 video allowed.
		Map<String, Object> properties = MBNativeHandler.getNativeProperties(placementId, unitId);
		properties.put("ad_num", 1);
		properties.put("native_video_width", 720);
		properties.put("native_video_height", 480);
		properties.put("videoSupport", true);

		if (mbNativeHandlerMap == null) {
			mbNativeHandlerMap = new HashMap<>();
		}

		MBNativeHandler mbNativeHandler = null;

		// HashMap accepts a null key, so a null unitId caches a single shared handler.
		if (mbNativeHandlerMap.containsKey(unitId)) {
			mbNativeHandler = mbNativeHandlerMap.get(unitId);
		} else {
			mbNativeHandler = new MBNativeHandler(properties, context);
			mbNativeHandlerMap.put(unitId, mbNativeHandler);
		}
		return mbNativeHandler;
	}

	/**
	 * Create a native handler with caching capability based on unit id
	 * 
	 * @param context
	 * @param placementId
	 * @param unitId
	 * @return
	 */
	public synchronized MBBidNativeHandler createMBBidNativeHandler(Context context, String placementId, String unitId) {
		Map<String, Object> properties = MBBidNativeHandler.getNativeProperties(placementId, unitId);
		properties.put("ad_num", 1);
		properties.put("native_video_width", 720);
		properties.put("native_video_height", 480);
		properties.put("videoSupport", true);
		if (mbBidNativeHandlerMap == null) {
			mbBidNativeHandlerMap = new HashMap<>();
		}
		MBBidNativeHandler mbBidNativeHandler = null;
		if (mbBidNativeHandlerMap.containsKey(unitId)) {
			mbBidNativeHandler = mbBidNativeHandlerMap.get(unitId);
		} else {
			mbBidNativeHandler = new MBBidNativeHandler(properties, context);
			mbBidNativeHandlerMap.put(unitId, mbBidNativeHandler);
		}
		return mbBidNativeHandler;
	}

	/**
	 * Create a splash handler with caching capability based on unit id
	 * 
	 * @param placementId
	 * @param unitId
	 * @return
	 */
	public synchronized MBSplashHandler createMBSplashHandler(String placementId, String unitId) {
		// Splash handlers need no Context. They are cached by unitId like the others.
		if (mbSplashHandlerMap == null) {
			mbSplashHandlerMap = new HashMap<>();
		}
		MBSplashHandler mbSplashHandler = null;
		if (mbSplashHandlerMap.containsKey(unitId)) {
			mbSplashHandler = mbSplashHandlerMap.get(unitId);
		} else {
			mbSplashHandler = new MBSplashHandler(placementId, unitId);
			mbSplashHandlerMap.put(unitId, mbSplashHandler);
		}
		return mbSplashHandler;
	}

	/**
	 * Create a interstitial handler with caching capability based on unit id
	 * 
	 * @param context
	 * @param placementId
	 * @param unitId
	 * @return
	 */
	public synchronized MBBidInterstitialVideoHandler createBidInterstitialVideoHandler(Context context,
			String placementId, String unitId) {
		if (bidInterstitialVideoHandlerMap == null) {
			bidInterstitialVideoHandlerMap = new HashMap<>();
		}
		MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler = null;
		if (bidInterstitialVideoHandlerMap.containsKey(unitId)) {
			mbBidInterstitialVideoHandler = bidInterstitialVideoHandlerMap.get(unitId);
		} else {
			mbBidInterstitialVideoHandler = new MBBidInterstitialVideoHandler(context, placementId, unitId);
			bidInterstitialVideoHandlerMap.put(unitId, mbBidInterstitialVideoHandler);
		}
		return mbBidInterstitialVideoHandler;
	}

	/**
	 * Create a reward handler with caching capability based on unit id
	 * 
	 * @param context
	 * @param placementId
	 * @param unitId
	 * @return
	 */
	public synchronized MBBidRewardVideoHandler createMBBidRewardVideoHandler(Context context, String placementId,
			String unitId) {
		if (bidRewardVideoHandlerMap == null) {
			bidRewardVideoHandlerMap = new HashMap<>();
		}
		MBBidRewardVideoHandler mbBidRewardVideoHandler = null;
		if (bidRewardVideoHandlerMap.containsKey(unitId)) {
			mbBidRewardVideoHandler = bidRewardVideoHandlerMap.get(unitId);
		} else {
			mbBidRewardVideoHandler = new MBBidRewardVideoHandler(context, placementId, unitId);
			bidRewardVideoHandlerMap.put(unitId, mbBidRewardVideoHandler);
		}
		return mbBidRewardVideoHandler;
	}

}
