/*
 * One MQTT client per login. Every connect and disconnect runs on a single daemon thread, so the
 * client field is only touched there and calls run in the order they were made. Each connect first
 * closes the previous client, then connects and subscribes to the user's topic and the shared
 * topic. Messages arrive on the client's thread, are decoded to a string and posted to the main
 * looper. There handleMessage dispatches them by "type" to SdkCommonController. A lost connection
 * is only logged.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.common.SdkCommonController;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResourceLookup;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The MQTT subscription kept while a user is logged in: the topics "wygame/<uid>" and
 * "wygame/all". Each message is a JSON object whose "type" picks the controller method it drives
 * (on the main looper). The broker URI is the system property "wygamesdk.mqtt.url", else the
 * string resource wy_mqtt_url.
 */
public class WyMqttService implements MqttCallback {
    private static WyMqttService instance;
    /**
     * A single thread keeps connect and close strictly ordered. Being a daemon, it does not keep
     * the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "WyMqttService");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MqttClient client;

    /**
     * Synchronized so that two threads calling it at the same time get the same instance.
     */
    public static synchronized WyMqttService getInstance() {
        if (instance == null) {
            instance = new WyMqttService();
        }
        return instance;
    }

    public static void subscribe(String uid, String token) {
        getInstance().connect(uid, token);
    }

    private void connect(final String uid, final String token) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Closing first means a second subscribe, for example with another uid, replaces
                // the old connection rather than adding one.
                close();
                String[] topics = new String[]{"wygame/" + uid, "wygame/all"};
                try {
                    // A new random client id and memory-only persistence with a clean session mean
                    // nothing is kept between connects; the subscriptions are made again each
                    // time.
                    client = new MqttClient(brokerUrl(), MqttClient.generateClientId(), new MemoryPersistence());
                    client.setCallback(WyMqttService.this);
                    MqttConnectOptions options = new MqttConnectOptions();
                    options.setCleanSession(true);
                    options.setUserName(uid);
                    // The uid is the user name; the password is set only when a token is given.
                    if (!TextUtils.isEmpty(token)) {
                        options.setPassword(token.toCharArray());
                    }
                    client.connect(options);
                    // QoS 1 on both topics gives at-least-once delivery, so the same message can
                    // be handled more than once.
                    client.subscribe(topics, new int[]{1, 1});
                } catch (MqttException e) {
                    LogUtils.error("mqtt connect failed: " + e);
                }
            }
        });
    }

    public void disconnect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    private void close() {
        if (client != null) {
            try {
                // disconnect() is called only on a connected client, but close() runs in every
                // case to free the client.
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            } catch (MqttException e) {
                LogUtils.error("mqtt disconnect failed: " + e);
            }
            client = null;
        }
    }

    private static String brokerUrl() {
        // The system property takes precedence; the string resource is used only when the property
        // is null or empty.
        String url = System.getProperty("wygamesdk.mqtt.url");
        if (TextUtils.isEmpty(url)) {
            url = ResourceLookup.getString(ResourceLookup.getResourceId("wy_mqtt_url", "string"));
        }
        return url;
    }

    @Override
    public void connectionLost(Throwable cause) {
        LogUtils.error("mqtt connection lost: " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // The payload is decoded as UTF-8 on the client thread. Handling moves to the main looper
        // because the handlers create and remove views.
        final String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleMessage(payload);
            }
        });
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    private static void handleMessage(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            // A missing "type" gives optString's empty string and ends in the default branch.
            switch (json.optString("type")) {
                case "marquee":
                    SdkCommonController.showMarquee(SdkCommonController.currentActivity,
                            json.optString("textColor"), json.optString("backgroundColor"),
                            json.optString("linkText"), json.optString("linkUrl"), json.optString("pictureUrl"),
                            json.optString("speed"), json.optString("head"), json.optString("messageTail"),
                            json.optBoolean("loopNumber"), json.optString("position"), json.optString("linkColor"));
                    break;
                case "remove_marquee":
                    // Without a "remove" field, true is passed.
                    SdkCommonController.removeMarquee(json.optBoolean("remove", true));
                    break;
                case "popup":
                    SdkCommonController.handlePopupUri(json.optString("uri"));
                    break;
                case "remove_popup":
                    SdkCommonController.removePopupView(json.optBoolean("remove", true));
                    break;
                case "popup_dialog":
                    // width and height in the message are dp and are turned into px here; a
                    // missing field gives optInt 0 before conversion.
                    SdkCommonController.showPopupDialog(SdkCommonController.currentActivity,
                            SdkUtils.dpToPx(json.optInt("width")), SdkUtils.dpToPx(json.optInt("height")),
                            json.optString("url"), json.optBoolean("shade_close"), json.optBoolean("is_alpha"),
                            json.optBoolean("close_button"), json.optString("landscape"),
                            json.optString("forced_close"), new IResult<String>() {
                                @Override
                                public void onSuccess(String url) {
                                    LogUtils.log("popup dialog shown: " + url);
                                }

                                @Override
                                public void onFail(String msg) {
                                    LogUtils.error(msg);
                                }
                            });
                    break;
                case "remove_popup_dialog":
                    SdkCommonController.closePopupDialog();
                    break;
                case "notice":
                    SdkCommonController.showFloatBallNotification(json.optString("title"), json.optString("content"));
                    break;
                default:
                    // The whole payload is logged so that unknown message types can be seen.
                    LogUtils.log("mqtt message of unknown type: " + payload);
                    break;
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is logged and dropped, and nothing is shown.
            LogUtils.error("mqtt message is not JSON: " + payload);
        }
    }
}
