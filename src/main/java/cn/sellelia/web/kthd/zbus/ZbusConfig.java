/*
 * Builds one shared Broker at class load from the host and port in ZbusConfiguration, plus a
 * Producer on it that declares kthdTopic. Any failure is only printed, so the fields may stay
 * null.
 */
package cn.sellelia.web.kthd.zbus;

import io.zbus.mq.Broker;
import io.zbus.mq.Producer;

import java.io.IOException;

public class ZbusConfig {

	public static Broker broker = null;
	public static Producer p = null;
	public static String path = "";
	
	static {
		try {
			broker = getBroker();
			p = new Producer(broker);
			try {
				p.declareTopic("kthdTopic");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取消息服务所在服务器的信息
	 * @return
	 */
	public static Broker getBroker(){
			/* 服务器 */
			broker = new Broker(ZbusConfiguration.instance.getHost() + ":" + ZbusConfiguration.instance.getPort());
			// Each call makes a new Broker and overwrites the static broker field, so the field
			// always holds the latest one.
			return broker;
	}
}
