/*
 * Command-line demo that subscribes a printing consumer to the topic in args[0], sends it a push
 * built from the remaining arguments, then waits three seconds for delivery before exiting the
 * JVM.
 */
package cn.sellelia.web.kthd.zbus.utils;

import cn.sellelia.web.kthd.zbus.vo.PushRecordVo;

/**
 * 示例：订阅 topic，发送一条消息。参数：topic title message senderId userType [description] [extras]
 */
public class PushExample {

	public static void main(String[] args) throws Exception {
		ZbusUtils.consumeMsg(args[0], (msg, client) -> System.out.println("收到消息: " + msg.getBodyString()));
		PushRecordVo vo = new PushRecordVo();
		vo.setTitle(args[1]);
		vo.setMessage(args[2]);
		vo.setSenderId(args[3]);
		// Fewer than five arguments throws ArrayIndexOutOfBoundsException, and a non-numeric
		// args[4] throws NumberFormatException.
		vo.setUserType(Integer.parseInt(args[4]));
		vo.setDescription(args.length > 5 ? args[5] : null);
		vo.setExtras(args.length > 6 ? args[6] : null);
		ZbusUtils.sendMsg(args[0], vo);
		Thread.sleep(3000);
		System.exit(0);
	}
}
