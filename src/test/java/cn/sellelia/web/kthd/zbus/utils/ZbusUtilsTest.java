/*
 * Integration tests for ZbusUtils against an embedded zbus MqServer on the configured host and
 * port and a local HTTP server that queues every /pushRecord body. They check that a sent push
 * reaches both a consumer and the record endpoint, and that one with an empty title reaches
 * neither.
 */
package cn.sellelia.web.kthd.zbus.utils;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.sellelia.web.kthd.zbus.ZbusConfiguration;
import cn.sellelia.web.kthd.zbus.vo.PushRecordVo;

import com.sun.net.httpserver.HttpServer;

import io.zbus.mq.server.MqServer;
import io.zbus.mq.server.MqServerConfig;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZbusUtilsTest {

	private static MqServer server;
	private static HttpServer receiver;
	/**
	 * Static because the handler is built in the static start method, and shared by all tests, so
	 * a record left unpolled by one test can be read by the next.
	 */
	private static BlockingQueue<String> records = new LinkedBlockingQueue<>();
	/**
	 * JUnit 4 makes a new test instance per test method, so each test starts with an empty queue.
	 */
	private BlockingQueue<String> bodies = new LinkedBlockingQueue<>();

	@BeforeClass
	public static void start() throws Exception {
		MqServerConfig config = new MqServerConfig();
		config.setServerHost(ZbusConfiguration.instance.getHost());
		config.setServerPort(ZbusConfiguration.instance.getPort());
		config.setMqPath(Files.createTempDirectory("zbus").toString());
		server = new MqServer(config);
		server.start();
		receiver = HttpServer.create(new InetSocketAddress(URI.create(ZbusConfiguration.instance.getProject()).getPort()), 0);
		receiver.createContext("/pushRecord", exchange -> {
			records.add(new String(exchange.getRequestBody().readAllBytes()));
			// A length of -1 sends the 200 status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		receiver.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		receiver.stop(0);
		server.close();
	}

	private static PushRecordVo vo(String title, String message) {
		PushRecordVo vo = new PushRecordVo();
		vo.setTitle(title);
		vo.setMessage(message);
		vo.setSenderId("s1");
		vo.setUserType(2);
		return vo;
	}

	@Test
	public void sentMessageIsConsumedAndRecorded() throws Exception {
		ZbusUtils.consumeMsg("news", (msg, client) -> bodies.add(msg.getBodyString()));
		ZbusUtils.sendMsg("news", vo("hello", "hi"));
		assertEquals("hi", bodies.poll(10, SECONDS));
		String record = records.poll(10, SECONDS);
		// The record is form-style key=value pairs joined by &, so containsAll ignores order and
		// extra fields; a timed-out poll gives null and split then throws.
		assertTrue(record, Arrays.asList(record.split("&")).containsAll(Arrays.asList("title=hello", "senderId=s1",
				"message=hi", "userType=2", "topic=news", "statusCode=200", "resultMessage=success")));
		// The test never names kthdTopic, so its presence shows that sending or consuming also
		// declares that topic on the broker.
		assertTrue(server.getMqTable().containsKey("kthdTopic"));
	}

	@Test
	public void voWithoutTitleIsNeitherSentNorRecorded() throws Exception {
		ZbusUtils.consumeMsg("alerts", (msg, client) -> bodies.add(msg.getBodyString()));
		ZbusUtils.sendMsg("alerts", vo("hello", "accepted"));
		// The accepted send comes first to prove this topic's consumer and endpoint work, so later
		// emptiness means nothing was sent rather than a slow delivery.
		assertTrue(records.poll(10, SECONDS).contains("message=accepted"));
		assertEquals("accepted", bodies.poll(10, SECONDS));
		// Lets sessions opened by the first send settle before they are counted.
		SECONDS.sleep(1);
		int sessions = server.getSessionTable().size();
		ZbusUtils.sendMsg("alerts", vo("", "rejected"));
		assertNull(records.poll(1, SECONDS));
		assertTrue(bodies.isEmpty());
		// An unchanged session count shows the rejected send left no connection open.
		assertEquals("the rejected send's broker is closed", sessions, server.getSessionTable().size());
	}
}
