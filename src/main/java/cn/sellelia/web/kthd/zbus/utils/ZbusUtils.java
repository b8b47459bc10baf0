/*
 * Publishes push messages to zbus topics on a background thread pool, and starts consumers for
 * topics. sendMsg checks the record, declares the topic and publishes through the shared
 * ZbusConfig producer. Its callback then posts a push record with the returned status to the
 * configured project. consumeMsg passes each incoming message to the given handler.
 */
package cn.sellelia.web.kthd.zbus.utils;

import cn.sellelia.web.kthd.zbus.ZbusConfig;
import cn.sellelia.web.kthd.zbus.ZbusConfiguration;
import cn.sellelia.web.kthd.zbus.vo.PushRecordVo;

import cn.hutool.http.HttpUtil;

import io.zbus.mq.Broker;
import io.zbus.mq.Consumer;
import io.zbus.mq.ConsumerConfig;
import io.zbus.mq.Message;
import io.zbus.mq.MessageHandler;
import io.zbus.mq.Producer;
import io.zbus.transport.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZbusUtils {

	/**
	 * The pool has 32 threads; further sendMsg calls wait in the pool's queue until a thread is
	 * free.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(32);
	
	/**
	 * 发送消息给用户端（异步）
	 * @param topic
	 * @param vo {title：标题，description：描述，extras：服务器扩展参数，message：要发送的信息，senderId：发送者Id，userType：用户类型}
	 * @throws Exception
	 */
	public static void sendMsg(String topic,PushRecordVo vo) throws Exception {
		// sendMsg returns at once, so the checks below throw on the pool thread and the caller
		// never sees them.
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				String message = vo.getMessage();
				if(message == null || "".equals(message)){
					throw new IllegalArgumentException("发送信息不能为空");
				}
				final String title = vo.getTitle();
				if(title == null || "".equals(title)){
					throw new IllegalArgumentException("标题不能为空");
				}
				final int userType = vo.getUserType();
				// A userType of 0 counts as not set, since a primitive int cannot be null.
				if(userType == 0){
					throw new IllegalArgumentException("用户类型不能为空");
				}
				final String senderId = vo.getSenderId();
				if(senderId == null || "".equals(senderId)){
					throw new IllegalArgumentException("发送人ID不能为空");
				}
				
				/* 发送完毕关闭客户端 */
				try (Broker broker = ZbusConfig.getBroker()) {
					// The local broker is closed when this block ends. This producer only declares
					// the topic, while the publish below uses the shared ZbusConfig producer.
					Producer p = new Producer(broker);
					p.declareTopic(topic);
					Message msg = new Message();
					/* topic表示消息的路由规则 */
					msg.setTopic(topic);
					/* 可携带消息内容 */
					msg.setBody(message);
					/* 异步发送消息 */
					ZbusConfig.p.publishAsync(msg, new ResultCallback<Message>() {

						@Override
						public void onReturn(Message result) {
							
							Integer status = result.getStatus();
							System.out.println("发送消息: " + status);
							String resultMessage = "";
							// Status 200 gives "success" and any other code, such as 404, gives
							// "failure"; both outcomes are posted.
							if(status == 200){
								resultMessage = "success";
							}else{
								resultMessage = "failure";
							}
							//提交推送记录
							Map<String, Object> params = new HashMap<>();
							params.put("title", title);
							params.put("description", vo.getDescription());
							params.put("extras", vo.getExtras());
							params.put("topic", topic);
							params.put("senderId", senderId);
							params.put("message", message);
							params.put("userType", userType);
							params.put("statusCode", status);
							params.put("resultMessage", resultMessage);
							// The record is sent as form parameters to the project base path plus
							// /pushRecord.
							String url = ZbusConfiguration.instance.getProject()+ "/pushRecord";
							String post = HttpUtil.post(url , params);
							System.out.println("推送结果："+post);
						}
					});
				} catch (Exception e) {
					// Failures to get the broker, declare the topic or publish are only printed,
					// and no push record is posted for them.
					e.printStackTrace();
				}
				
			}
		});
		
	}

	/**
	 * 消费数据，即tcp客户端接收到的消息
	 * @param topic
	 * @throws Exception
	 */
	public static void consumeMsg(String topic,MessageHandler handler) throws Exception {
		// Each call gets a new broker and starts a consumer that keeps running after this returns;
		// no reference to it is kept.
		Broker broker = ZbusConfig.getBroker();

		ConsumerConfig config = new ConsumerConfig(broker);
		config.setTopic(topic);
		config.setMessageHandler(handler);

		Consumer consumer = new Consumer(config);
		consumer.start();

	}

}
