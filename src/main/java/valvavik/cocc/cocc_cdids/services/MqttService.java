/*
 * Keeps an MQTT client connected in the background and turns incoming messages into notification
 * broadcasts. onCreate takes a partial wake lock and calls init, which builds the client and
 * options, installs the Paho callback and starts the first connect. connect runs on a worker
 * thread, and both that thread and the Paho callback report back through handler with codes 1 to
 * 4. Code 2 subscribes once connected, code 3 schedules a retry, and codes 1 and 4 send the
 * broadcasts. Subscribing reads myTopic, which only onStartCommand sets.
 */
package valvavik.cocc.cocc_cdids.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import androidx.annotation.Nullable;
import android.util.Log;

import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.utils.ServiceUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttService extends Service {

	private String host = Constant.broker("tcp://mqtt.transit.example:12593");


	private String userName = "YOUR_MQTT_USERNAME";
	private String passWord = "YOUR_MQTT_PASSWORD";
	//车票推送主题
	private String myTopic;

	//公告推送主题
	private String announcementTopoc = "announcement-consumer";


	//客户端ID
	private String clientId ="mqtt-test";
	/**
	 * Shared by the main-thread handler, the connect worker thread and Paho's callback thread;
	 * created in init and closed in onDestroy.
	 */
	private MqttClient client;
	private MqttConnectOptions options;
	/**
	 * Message codes: 1 is a message on myTopic, 2 is connected, 3 is a failed connect, and 4 is a
	 * message on any other topic.
	 */
	private Handler handler;
	PowerManager.WakeLock mWakeLock;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("TAG", "---------------------onStart");

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must exist before init runs, because a lost connection calls startReconnect, which posts
		// to this handler.
		connectHander = new Handler();
		// Taken before connecting so the CPU stays awake for the socket and keepalive while the
		// screen is off.
		acquireWakeLock();

		Log.i("TAG", "---------------------onCreatehost="+host);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 1) {

					Log.i("TAG", "收到限流通知:"+msg.obj.toString());

					Intent intent = new Intent();

					//用于外部广播发送，显示通知
					intent.setAction("com.push.ShowNotifyReceiver");
					intent.putExtra("content",msg.obj.toString());
					intent.putExtra("type","limit");
					sendBroadcast(intent);


				} else if (msg.what == 2) {
					try {
						if (client.isConnected()) {
							Log.i("TAG", "已连接：！！！");

							// Both topics go in one call at the client's default QoS; a failure
							// here is only logged and no retry is scheduled.
							client.subscribe(new String[] { myTopic ,announcementTopoc});
						} else {
							Log.i("TAG", "未连接：！！！");

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 3) {
					Log.i("TAG", "连接失败，系统正在重连");
					// This 3 s delay adds to the 10 s in startReconnect, so about 13 s pass
					// between a failed attempt and the next one.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startReconnect();
						}
					}, 3000);
				}
                else if (msg.what == 4) {

				    //全局公告消息
                    Log.i("TAG", "收到公告通知:"+msg.obj.toString());

                    Intent intent = new Intent();

                    //用于外部广播发送，显示通知
                    intent.setAction("com.push.ShowNotifyReceiver");
                    intent.putExtra("content",msg.obj.toString());
                    intent.putExtra("type","announcement");
                    sendBroadcast(intent);


                }

			}

		};

		init();
	}

	Handler connectHander;

	Runnable connectRun = new Runnable() {

		@Override
		public void run() {
			connect();
		}

	};

	private void startReconnect() {
		System.out.println("正在连接connecting----------");
		// Retries are posted only while ServiceUtil reports this service as running; otherwise the
		// retry chain stops here.
		if (ServiceUtil.isServiceWork(this, MqttService.class.getName())) {
			connectHander.postDelayed(connectRun, 10 * 1000);
		}
	}

	private void connect() {

		// client.connect blocks for up to the 10 s connection timeout, so it runs off the main
		// thread and reports its result only through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					client.connect(options);
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);

				} catch (Exception e) {
					// 处理连接异常
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void init() {
		try {

			// generateClientId adds a random suffix, so each service instance connects under its
			// own id; MemoryPersistence keeps in-flight state only for the life of the process.
			client = new MqttClient(host, "clientID-"+MqttClient.generateClientId(), new MemoryPersistence());


			options = new MqttConnectOptions();


			/**
			 * 设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录，
			 * 这里设置为true表示每次连接到服务器都以新的身份连接
			 */
			options.setCleanSession(true);
			options.setUserName(userName);
			options.setPassword(passWord.toCharArray());
			// 设置超时时间
			options.setConnectionTimeout(10);
			// 设置会话心跳时间
			options.setKeepAliveInterval(20);
			client.setCallback(new MqttCallback() {
				@Override
				public void connectionLost(Throwable cause) {
					Log.i("TAG", "connectionLost----------");
					// Runs on Paho's thread; startReconnect only posts a delayed task, so this
					// returns at once.
					cause.printStackTrace();

					// 连接丢失后，一般在这里面进行重连
					startReconnect();
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
					Log.i("TAG", "deliveryComplete---------"
							+ token.isComplete());
				}

				@Override
				public void messageArrived(String topic, MqttMessage message)
						throws Exception {

					Log.i("TAG", "messageArrived----------");

					// If myTopic is still null, equals is false, so every message, including one
					// on the ticket topic, would take the announcement path with code 4.
					if (topic.equals(myTopic)) {

						Message msg = new Message();
						msg.what = 1;
						msg.obj = ("限流消息：" + message.toString());
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 4;
						msg.obj = ("公告消息：" + message.toString());
						handler.sendMessage(msg);

                    }
				}
			});

			connect();

		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		super.onDestroy();

		releaseWakeLock();

		// Clears pending retries and queued results so that no connect or subscribe runs after the
		// service is gone.
		connectHander.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);

		try {
			if (client != null) {
				client.disconnect();
				client.close();
			}
		} catch (MqttException e) {
			e.printStackTrace();
		}
		Log.i("TAG", "---------------------onDestroy");
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		myTopic = intent.getStringExtra("topic");
		// Makes the system restart a killed service with the last intent again, so myTopic is
		// restored from its "topic" extra.
		return START_REDELIVER_INTENT;
	}

	/**
	 * 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
	 */
	@SuppressLint("InvalidWakeLockTag")
	@SuppressWarnings("deprecation")
	private void acquireWakeLock() {
		if (null == mWakeLock) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// PARTIAL_WAKE_LOCK keeps only the CPU running. It is acquired with no timeout, so it
			// stays held until releaseWakeLock runs in onDestroy.
			mWakeLock = pm.newWakeLock(
					(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),
					"myService");
			if (null != mWakeLock) {
				mWakeLock.acquire();
			}
		}
	}
	//释放设备电源锁
	private void releaseWakeLock() {
		// The null check and reset let this run more than once without releasing the same lock
		// twice.
		if (null != mWakeLock) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}
}
