/*
 * Loads zbus.properties from the classpath root once, during class initialization, into the single
 * shared instance. The getters then read host, port and project from it on every call, so the file
 * is never reread.
 */
package cn.sellelia.web.kthd.zbus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 消息服务的配置，读自 classpath 下的 zbus.properties
 */
public class ZbusConfiguration {

	public static final ZbusConfiguration instance = new ZbusConfiguration();

	private final Properties properties = new Properties();

	private ZbusConfiguration() {
		try (InputStream in = ZbusConfiguration.class.getResourceAsStream("/zbus.properties")) {
			// If the resource is absent the stream is null and load throws NullPointerException,
			// which is not caught here and so fails class initialization.
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getHost() {
		return properties.getProperty("host");
	}

	public int getPort() {
		// A missing or non-numeric port makes parseInt throw NumberFormatException on each call.
		return Integer.parseInt(properties.getProperty("port"));
	}

	/**
	 * 后台服务的根地址
	 */
	public String getProject() {
		return properties.getProperty("project");
	}
}
